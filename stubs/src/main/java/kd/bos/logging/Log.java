/* Stand-in for the host form platform: a logger. */
package kd.bos.logging;

public interface Log {
}
