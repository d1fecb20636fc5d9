package id.velleria.grandsavero.models;

public class VirtualTour {
    /**
     * Cover image URL.
     */
    private String cover;
    /**
     * Address of the tour's web page.
     */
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
