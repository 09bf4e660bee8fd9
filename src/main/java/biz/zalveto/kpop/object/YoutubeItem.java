/*
 * Holds a video's id, title and thumbnail URL, fixed at construction. ParseUtility builds these
 * and leaves the thumbnail as empty text when the answer has no thumbnail.
 */
package biz.zalveto.kpop.object;

/**
 * One YouTube video: its id, title and thumbnail url.
 */
public class YoutubeItem {

	private String videoId;
	private String title;
	private String thumbnailUrl;

	public YoutubeItem(String videoId, String title, String thumbnailUrl) {
		this.videoId = videoId;
		this.title = title;
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
