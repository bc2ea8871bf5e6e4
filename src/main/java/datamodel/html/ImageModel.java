package datamodel.html;

/**
 * An img tag: its src address and its alt text (an http:// alt is used as the address).
 */
public class ImageModel extends StyleModel {
	public String srcUrl;
	public String alt;
}
