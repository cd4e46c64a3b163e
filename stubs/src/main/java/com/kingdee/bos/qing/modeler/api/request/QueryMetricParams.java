/* Stand-in for a request type of the modeler service: a query of metrics summed by dimensions. */
package com.kingdee.bos.qing.modeler.api.request;

import java.util.List;

public class QueryMetricParams {
	public String modelId;
	/** The numbers of the metrics to sum. */
	public List<String> metrics;
	/** The columns to group by. */
	public List<String> dimensions;
}
