/*
 * Holds one shared Adjust log level, set to SUPRESS so that SDK logging is turned off.
 */
package activity.tasks;

import com.adjust.sdk.LogLevel;

public abstract class LogConfig
{

	public final static LogLevel LOG_LEVEL = LogLevel.SUPRESS;

}
