package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// A pack is a resource folder of PNG images: /main.av/logo.png
public final class AssetLoader {
	private static String pack;

	public static void open(String name) {
		pack = name;
	}

	public static Image loadImage(String name) {
		try {
			return Image.createImage(pack + "/" + name + ".png");
		} catch (IOException e) {
			throw new RuntimeException(pack + "/" + name + ".png");
		}
	}

	public static void close() {
		pack = null;
	}
}
