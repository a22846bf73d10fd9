/*
 * Holds one listed app's store link, image URL and title, which the app-store adapter reads to
 * show and open it.
 */
package app.appstore;

public class AppItem {

    public String link, imageUrl, title;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
