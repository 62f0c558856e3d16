/*
 * Menu item that draws one string at its position in a set colour and optional font, with
 * subclasses supplying onSelected.
 */
package views.components;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class MenuItemText extends MenuItem {

	protected String text;
	private Font font;
	private int color;
	private boolean sizeSet;
	
	public MenuItemText(){
		
	}
	
	public abstract void onSelected();
	
	public void render(Graphics g){
		render(g, this.getX(), this.getY());
	}

	public void render(Graphics g, int x, int y){
		if(text != null){
			// Colour is 0 until setColor is called; with no font set, the Graphics keeps whatever
			// font it last had.
			g.setColor(this.color);
			if(this.font != null){
				g.setFont(font);
			}
			g.drawString(text, x, y, Graphics.LEFT|Graphics.TOP);
		}
	}
	
	public void setFont(Font font){
		this.font = font;
		setWidthHeight();
	}

	public void setText(String text){
		this.text = text;
		setWidthHeight();
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	private void setWidthHeight(){
		// Size is set only once both font and text exist, as the string's pixel width and the font
		// height; setColor never changes it.
		if(this.font != null && this.text != null){
			setWidth( font.charsWidth(text.toCharArray(), 0, text.length())  );
			setHeight( font.getHeight() );
		}
	}
	
}
