/* Stand-in for a request type of the modeler service: a query of a page of a model's metrics. */
package com.kingdee.bos.qing.modeler.api.request;

public class QueryMetricInfoParams {
	public String modelId;
	/** The page, from 1. */
	public int pageIndex;
	public int pageSize;
}
