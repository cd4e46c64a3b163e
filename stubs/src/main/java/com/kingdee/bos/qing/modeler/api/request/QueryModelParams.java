/* Stand-in for a request type of the modeler service: a query of a model's rows. */
package com.kingdee.bos.qing.modeler.api.request;

import java.util.List;

public class QueryModelParams {
	public String modelId;
	/** The columns to read; all of them when none are asked. */
	public List<String> fields;
}
