package download;

/**
 * The offline-data check's reply: the address of the newer timetable, or empty when the local one
 * is current.
 */
public class DownloadInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Prints the address as it is, null included.
        return "DownloadInfo [url=" + url + "]";
    }
}
