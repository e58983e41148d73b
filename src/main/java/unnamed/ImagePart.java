/*
 * Source rectangle inside partImages[imageId] that ItemDatabase.drawPart copies with drawRegion.
 */
package unnamed;

public final class ImagePart {
	public int imageId;
	public int x;
	public int y;
	public int width;
	public int height;

	public ImagePart(int imageId, int x, int y, int width, int height) {
		this.imageId = imageId;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
