package jp.maru.mrd;

/**
 * Build-wide constants; LOG_LEVEL_ switches the library's logging.
 */
class Config {
	/** 0: quiet; above 0 the loader and spots log to "mrd", above 1 and 2 in more detail. */
	static final int LOG_LEVEL_ = 0;
}
