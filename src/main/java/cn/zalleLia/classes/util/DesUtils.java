/*
 * Reads a text asset from the app's assets into one string.
 */
package cn.zalleLia.classes.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class DesUtils {

	/**
	 * Returns the text of the asset fileName, read as UTF-8, or what was read before an I/O error.
	 */
	public static String getJson(String fileName, Context context) {
		StringBuilder stringBuilder = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line ends, so each line gets '\n' back: an asset holding "a\r\nb"
				// comes back as "a\nb\n".
				stringBuilder.append(line).append('\n');
			}
		} catch (IOException e) {
			// A missing asset ends up here and gives an empty result.
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
}
