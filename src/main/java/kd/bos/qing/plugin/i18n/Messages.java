package kd.bos.qing.plugin.i18n;

/**
 * No translations ship, so every text is its default.
 */
public class Messages {

	public enum ProjectName {
		BOS_QING_MODELER_PLUGIN
	}

	public static String getMLS(String key, String defaultText, ProjectName projectName) {
		return defaultText;
	}
}
