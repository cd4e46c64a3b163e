/* Stand-in for the host form platform: the exception of a business error. */
package kd.bos.exception;

public class KDException extends RuntimeException {
	public KDException(ErrorCode errorCode) {
		super(errorCode.getCode() + ": " + errorCode.getMessage());
	}
}
