/*
 * Holds one departure of a line: its scheduled and real-time dates, line, direction, platform,
 * colors and note, with helpers that turn these into text for dates, times and a countdown.
 * compareTo orders departures by real-time date, and a missing date on either side counts as
 * equal.
 */
package app.transit;

import com.drarenor.traveller.main.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Simple holder for departure data.
 */
public class Departure implements Comparable {
	public Date scheduled, realtime;
	public String line, direction = "";
	public int platform = -1;
	public int color = 0xffdfdfdf;
	public int textColor = 0xffffffff;
	public String note = null;
	private long timestamp = 0;

	public Departure(Date scheduled, Date realtime, String line, String direction, int platform,
			int color, String note) {
		super();

		this.scheduled = scheduled;
		this.realtime = realtime;
		this.line = line;
		this.direction = direction;
		this.platform = platform;
		this.color = color;
		this.note = note;
	}

/**
 * Static formatter shared by every instance, giving day and short month name in the default locale
 * read when the class loads, such as "05-Mar" in an English locale.
 */
private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM", Locale.getDefault());

	/**
	 * Uses the one date as both scheduled and real time, and turns a null direction into "".
	 */
	public Departure(Date departureDate, String line, String direction, int platform) {
		super();
		this.scheduled = departureDate;
		this.realtime = departureDate;
		this.line = line;
		this.direction = direction != null ? direction : "";
		this.platform = platform;
	}

	/**
	 * Used only by copy, which fills every field itself.
	 */
	private Departure(){ }

	/**
	 * Returns 0 when either side has no real-time date, so such a departure never sorts before or
	 * after another.
	 */
	public int compareByTime(Departure other) {
		if (this.realtime != null && other.realtime != null) {
			return this.realtime.compareTo(other.realtime);
		}

		return 0;

	}

	/**
	 * Copies field by field; the Date objects are shared, not cloned, so calling setTime on one
	 * changes both copies.
	 */
	public Departure copy() {
		Departure result = new Departure();
		result.realtime = realtime;
		result.scheduled = scheduled;
		result.line = line;
		result.direction = direction;
		result.platform = platform;
		result.color = color;
		result.textColor = textColor;
		result.timestamp = timestamp;
		result.note = note;

		return result;
	}

	public String formatDate() {
		return realtime != null ? dateFormat.format(realtime) : "";
	}

	@Override
	public int compareTo(Object another) {
		return compareByTime((Departure)another);
	}

	public String formatRealtime() {
		return realtime != null ? HomeActivity.getTimeFormatter().format(realtime) : "";
	}

	public String formatScheduled() {
		return scheduled != null ? HomeActivity.getTimeFormatter().format(scheduled) : "";
	}

	/**
	 * Time left until the departure: whole minutes with ' under an hour ("5'"), else whole hours
	 * ("1h"); "" without a time.
	 */
	public String getCountdownText() {
		if (realtime == null) {
			return "";
		}
		// Whole minutes, rounded down and clamped at 0: 150 seconds ahead gives "2'", 130 minutes
		// gives "2h", and a time already past gives "0'".
		long minutes = Math.max(0, (realtime.getTime() - System.currentTimeMillis()) / 60000);
		return minutes < 60 ? minutes + "'" : minutes / 60 + "h";
	}

	@Override
	public String toString() {
		return String.format("Departure [realtime=%s, line=%s, direction=%s]", realtime, line, direction);
	}
}
