/*
 * Holds a virtual tour as two strings, a cover and a url, both null until set.
 */
package id.velleria.grandsavero.responses;

public class VirtualTourResponse {
    private String cover;
    private String url;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
