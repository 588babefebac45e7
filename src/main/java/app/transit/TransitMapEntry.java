/*
 * Plain record of one downloadable transit map: country, display and agency names, map and agency
 * links, file name, address and type, and download state. create fills every field except
 * downloadId and lastModified, which keep their default of 0.
 */
package app.transit;

public class TransitMapEntry {
	public String country, displayName, agencyName;
	public String mapUrl;
	public String agencyUrl;
	public String fileName;
	public String fileUrl;
	public String fileType;
	public int downloadId;
	public long lastModified = 0;
	public boolean downloaded = false;

	public static TransitMapEntry create(String country, String filename, String fileUrl, String fileType,
				String displayName, String agencyName, String mapUrl, String agencyUrl, boolean downloaded) {
		TransitMapEntry result = new TransitMapEntry();

		result.country = country;
		result.fileName = filename;
		result.fileUrl = fileUrl;
		result.fileType = fileType;
		result.displayName = displayName;
		result.agencyName = agencyName;
		result.mapUrl = mapUrl;
		result.agencyUrl = agencyUrl;
		result.downloaded = downloaded;

		return result;
	}

	@Override
	public String toString() {
		// fileUrl, fileType, lastModified and downloaded are left out of this text.
		return String.format(
				"Transit Map Info: [Country=%s, File Name=%s, Display Name=%s, Agency Name = %s, Map Url=%s, Agency Url=%s]",
				country, fileName, displayName, agencyName, mapUrl, agencyUrl);
	}
}
