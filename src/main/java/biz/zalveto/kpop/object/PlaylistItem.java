/*
 * Holds a local playlist's row id and title. The empty constructor leaves the id at 0 and the
 * title null until the setters fill them.
 */
package biz.zalveto.kpop.object;

/**
 * A local playlist: its row id and its title.
 */
public class PlaylistItem {

	private long playlistId;
	private String title;

	public PlaylistItem() {

	}

	public PlaylistItem(long playlistId, String title) {
		this.playlistId = playlistId;
		this.title = title;
	}

	public long getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(long playlistId) {
		this.playlistId = playlistId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
