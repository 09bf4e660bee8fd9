/*
 * Links one video key to a playlist by numeric playlist id and carries its own numeric video id.
 */
package biz.zalveto.kpop.object;

public class PlaylistVideo {

	private long videoId;
	private long playlistId;
	private String videoKey;
	
	public PlaylistVideo() {
		
	}

	public PlaylistVideo(long videoId, long playlistId, String videoKey) {
		this.videoId = videoId;
		this.playlistId = playlistId;
		this.videoKey = videoKey;
	}
	
	

	/**
	 * Leaves videoId at 0 until setVideoId is called.
	 */
	public PlaylistVideo(long playlistId, String videoKey) {
	
		this.playlistId = playlistId;
		this.videoKey = videoKey;
	}

	public long getVideoId() {
		return videoId;
	}

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	public long getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(long playlistId) {
		this.playlistId = playlistId;
	}

	public String getVideoKey() {
		return videoKey;
	}

	public void setVideoKey(String videoKey) {
		this.videoKey = videoKey;
	}

	
	
}
