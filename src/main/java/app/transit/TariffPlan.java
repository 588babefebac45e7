/*
 * Plain record of one tariff plan: country, display and agency names, map, tariff and agency
 * links, a validity range kept as strings, a file name and an enabled flag. create fills every
 * field. toString gives a debug text that leaves out the map and tariff links and the enabled
 * flag.
 */
package app.transit;

public class TariffPlan {
	public String country, displayName, agencyName;
	public String mapUrl;
	public String agencyUrl;
	public boolean enabled = false;
	public String validFrom, validUntil;
	public String tariffUrl;
	public String fileName;

	public static TariffPlan create(String country, String filename, String mapUrl, String tariffUrl,
									String displayName, String agencyName, String validFrom,
									String validUntil, String agencyUrl, boolean enabled) {
		TariffPlan result = new TariffPlan();

		result.country = country;
		result.fileName = filename;
		result.mapUrl = mapUrl;
		result.tariffUrl = tariffUrl;
		result.displayName = displayName;
		result.agencyName = agencyName;
		result.validFrom = validFrom;
		result.validUntil = validUntil;
		result.agencyUrl = agencyUrl;
		result.enabled = enabled;

		return result;
	}

	@Override
	public String toString() {
		return String.format(
				"Transit Tariff Info: [Country=%s, File Name=%s, Display Name=%s, Agency Name = %s, Valid from=%s, Valid until=%s, Agency Url=%s]",
				country, fileName, displayName, agencyName, validFrom, validUntil, agencyUrl);
	}
}
