/*
 * Formats server timestamps; 1000L widens to long before multiplying, so seconds above about 2.1
 * million don't overflow int.
 */
package com.tordenix.aclass;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetTimeUtil {

	/** Unix seconds as "yyyy年MM月dd日 HH:mm" in the device's time zone. */
	public static String getTime(int time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(new Date(time * 1000L));
	}
}
