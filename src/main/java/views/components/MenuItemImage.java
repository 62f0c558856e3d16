/*
 * Menu item that draws an optional background, then either its normal or its highlighted image,
 * then optional text on top, with subclasses supplying onSelected. Image constructors load bitmaps
 * through ImageFactory and take the item's size from the normal image. Text-only items instead get
 * a padded size from the TextWriter metrics.
 */
package views.components;

import fonts.TextWriter;

import graphics.ImageFactory;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuItemImage extends MenuItem {

	protected Image image;
	protected Image highlightedImage;
	protected Image backgroundImage;
	private String text;
	private TextWriter textWriter;
	
	public MenuItemImage(){
		
	}
	
	public MenuItemImage(String imagePath){
		setImage(imagePath);
	}
	
	public MenuItemImage(String imagePath, String highlightedImagePath){
		setImage(imagePath);
		try {
			// A failed load of the highlighted image is ignored, so the item keeps showing its
			// normal image while highlighted.
			this.highlightedImage = ImageFactory.getInstance().getImage(highlightedImagePath);
		} catch (IOException e) {}
	}
	
	public MenuItemImage(String imagePath, String highlightedImagePath, String text, TextWriter textWriter){
		setImage(imagePath);
		try {
			this.highlightedImage = ImageFactory.getInstance().getImage(highlightedImagePath);
		} catch (IOException e) {}
		this.text = text;
		this.textWriter = textWriter;
	}
	
	/**
	 * Item without background, for text only.
	 * */
	public MenuItemImage(String text, TextWriter textWriter){
		this.text = text;
		this.textWriter = textWriter;
		updateSizeForTextOnlyButton();
	}
	
	private void setImage(String imagePath){
		try {
			// On IOException the image stays null and width and height are not set, so render
			// draws no image and places any text at the item position.
			this.image = ImageFactory.getInstance().getImage(imagePath);
			this.setWidth( image.getWidth() );
			this.setHeight( image.getHeight() );
		} catch (IOException e) {
			e.printStackTrace();
		}
	};
	
	private void updateSizeForTextOnlyButton(){
		// Runs only when there is no image, so setText or setTextWriter on an image item never
		// resizes it.
		if(this.image == null && text != null && textWriter != null){
			// Pads the width by 10% and the height by 20% using integer division; a 50-pixel
			// string and a 15-pixel frame give 55 by 18.
			this.setWidth(110 * textWriter.getStringWidth(text) / 100);
			this.setHeight(120 * textWriter.getFrameHeight() / 100);
		}
	}
	
	public abstract void onSelected();
	
	public void render(Graphics g){
		render(g, this.getX(), this.getY());
	}

	public void render(Graphics g, int x, int y){
		// Render the background, then either the highlighted or the normal image
		if( backgroundImage != null){
			g.drawImage(backgroundImage, x, y, Graphics.LEFT|Graphics.TOP);
		}
		
		if(image != null){
			// The highlighted image replaces the normal one and is used only when both exist.
			if( highlightedImage != null && this.isHighlighted() ){
				g.drawImage(highlightedImage, x, y, Graphics.LEFT|Graphics.TOP);
			} else {
				g.drawImage(image, x, y, Graphics.LEFT|Graphics.TOP);
			}
		}
		
		// Render text centered on the image, or at the item position without one
		if(text != null && textWriter != null){
			if(image != null){
				// Text is centred on the image's midpoint and moved 2 pixels down.
				textWriter.drawCentered(text, g, x + image.getWidth()/2, y + image.getHeight()/2 + 2);
			} else {
				textWriter.draw(text, g, x, y);
			}
		}
	}
	
	public void setText(String text){
		this.text = text;
		updateSizeForTextOnlyButton();
	}
	
	public void setTextWriter( TextWriter textWriter ){
		this.textWriter = textWriter;
		updateSizeForTextOnlyButton();
	}
	
}
