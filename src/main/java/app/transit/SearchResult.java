/*
 * Describes one station found by a search: its id, name, address, distance in meters, position,
 * accessibility, line names and colors, and its departures. The factory methods parse the distance
 * text and fall back to 0.0 when parsing fails. One fills accessibility and the other fills line
 * colors. compareTo orders results by distance, joinLineNames builds a display list with font
 * tags, and copy makes a partly deep copy.
 */
package app.transit;

import android.text.TextUtils;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchResult implements Comparable
{
	/**
	 * When set, label replaces the joined line names in joinLineNames.
	 */
	public String address, stationName, stationId, note = "", label, stationCode;
	/**
	 * Boxed, and unboxed by getDistanceText and compareByDistance, so it must be set before those
	 * are called; both factory methods set it.
	 */
	public Double distance;
	public final List departures = new LinkedList();
	public TreeMap realTimeDepartures = new TreeMap();
	public final Multimap lines = LinkedListMultimap.create();
	public boolean accessible;
	public double latitude, longitude;
	public boolean selected = false;
	public String[] lineNames;
	/**
	 * Matched to lineNames by index; it may be shorter than lineNames or null.
	 */
	private int[] lineColors;
	// Set where a station's departures are grouped into realTimeDepartures, to show them per line.
	public boolean expandable;
	public String stopName = "";
	public String regionCode;
	public boolean pending;

	/**
	 * The one id fills both stationId and stationCode. Any parse failure, a null distance
	 * included, gives 0.0.
	 */
	public static SearchResult create(String stationId, String stationName, String distance, String address,
			double latitude, double longitude, boolean accessible) {
		SearchResult stationInfo = new SearchResult();
		stationInfo.stationCode = stationId;
		stationInfo.stationId = stationId;
		stationInfo.stationName = stationName;
		try {
			stationInfo.distance = Double.parseDouble(distance);
		} catch (Exception e) {
			stationInfo.distance = 0.0;
		}

		stationInfo.address = address;
		stationInfo.latitude = latitude;
		stationInfo.longitude = longitude;
		stationInfo.accessible = accessible;

		return stationInfo;
	}

	/**
	 * Same as create, but stores line names and colors instead of accessibility, which stays
	 * false.
	 */
	public static SearchResult createWithColors(String stationId, String stationName, String distance, String address,
			double latitude, double longitude, String[] lineNames, int[] lineColors) {
		SearchResult stationInfo = new SearchResult();
		stationInfo.stationCode = stationId;
		stationInfo.stationId = stationId;
		stationInfo.stationName = stationName;
		try {
			stationInfo.distance = Double.parseDouble(distance);
		} catch (Exception e) {
			stationInfo.distance = 0.0;
		}

		stationInfo.address = address;
		stationInfo.latitude = latitude;
		stationInfo.longitude = longitude;
		stationInfo.lineNames = lineNames;
		stationInfo.lineColors = lineColors;

		return stationInfo;
	}

	/**
	 * Fallback for joinLineNames: wraps each name with the color at the same index, and returns
	 * the plain names array if any step fails, for example when lineColors is shorter or null.
	 */
	private String[] coloredLineNames() {
		String[] result = new String[lineNames.length];

		try {
			for (int i = 0; i < lineNames.length; i++) {
				result[i] = "<font color=\"" + lineColors[i] + "\">" + lineNames[i] + "</font>";
			}
		} catch (Exception e) {
			return lineNames;
		}

		return result;
	}

	private List copyDepartures() {
		List list = new LinkedList();

		for (Departure departure : (List<Departure>) departures) {
			list.add(departure.copy());
		}

		return list;
	}

	public int compareByDistance(SearchResult other) {
		return Double.compare(this.distance, other.distance);
	}

	@Override
	public int compareTo(Object other) {
		return this.compareByDistance((SearchResult)other);
	}

	// Joins the distinct line names, wrapping those with a color in font tags.
	public String joinLineNames() {
		// A non-null label wins, even when it is empty.
		if (label != null) {
			return label;
		}

		if (lineNames == null || lineNames.length == 0) {
			return "";
		}

		try {
			// The insertion-ordered map keeps the first color for each name and skips null names
			// and later duplicates. With names A, B, A and colors 1, 0, 2 it holds A->1 and B->0,
			// giving "<font color=\"1\">A</font>, B".
			Map<String, Integer> colorsMap = new LinkedHashMap<String, Integer>();

			for (int i = 0; i < lineNames.length; i++) {
				if (lineNames[i] == null || colorsMap.containsKey(lineNames[i])) {
					continue;
				}

				// A missing color counts as 0, which means the name gets no tag.
				int color = lineColors == null || i >= lineColors.length ? 0 : lineColors[i];
				colorsMap.put(lineNames[i], color);
			}

			String[] names = new String[colorsMap.size()];
			int i = 0;
			for (Map.Entry<String, Integer> entry : colorsMap.entrySet()) {
				int color = entry.getValue();
				String name = entry.getKey();

				if (color != 0) {
					names[i++] = "<font color=\"" + color + "\">" + name + "</font>";
				} else {
					names[i++] = name;
				}
			}

			return TextUtils.join(", ", names);


		} catch (Exception e) {
			// On any failure the fallback is used, which does not remove duplicates.
			return TextUtils.join(", ", coloredLineNames());
		}
	}

	/**
	 * Departures are copied one by one; line names, colors and the region code are shared; lines,
	 * realTimeDepartures, label and note are not copied, and selected stays false.
	 */
	public SearchResult copy() {
		SearchResult result = new SearchResult();

		result.stationId = this.stationId;
		result.stationCode = this.stationCode;
		result.stationName = this.stationName;
		result.address = this.address;
		result.distance = this.distance;
		result.departures.addAll(this.copyDepartures());
		result.accessible = this.accessible;
		result.latitude = this.latitude;
		result.longitude = this.longitude;
		result.lineNames = this.lineNames;
		result.lineColors = this.lineColors;
		result.regionCode = this.regionCode;

		return result;
	}

	/**
	 * 1234 gives round(12.34)=12, then 1.2 km; 850.7 gives "850 m"; exactly 1000 gives "1000 m"; a
	 * negative value gives "".
	 */
	public String getDistanceText() {
		if (distance < 0) {
			return "";
		} else if (distance > 1000) {
			return Math.round(distance / 100) / 10d + " km";
		} else {
			return distance.intValue() + " m";
		}
	}

	@Override
	public String toString() {
		return String.format("StationInfo [id=%s, name=%s, address=%s, distance = %s, lat=%s, lon=%s, lines=%s, realTimeDep=%s]",
				stationId, stationName, address, distance, latitude, longitude, lines.keySet(), realTimeDepartures);
	}
}
