/*
 * Draws one or more text lines into an offscreen buffer inherited from BaseCanvas, then repaints.
 * In fit mode 20 each line is placed by the horizontal and vertical alignment codes, after the
 * font is shrunk one point at a time until every line fits the width. Any other fit mode draws the
 * first line vertically, one character per equal-height row. drawContent must run after the
 * offscreen graphics exist; before that it does nothing.
 */
import java.awt.Font;
import java.awt.FontMetrics;

public class TextLabel extends BaseCanvas
{
        String[] lines;
        Font drawnFont;
        Font overrideFont =null;
        /**
         * 0 left, 1 right, 2 centre; any other value is used as the x position itself.
         */
        protected int alignX=0;
        /**
         * 0 top, 1 bottom, 2 centre; any other value is used as the baseline y itself.
         */
        protected int alignY = 0;
        protected java.awt.Color textColor;
        protected java.awt.Color backgroundColor = java.awt.Color.white;
        int padding = 0;
        /**
         * 20 selects horizontal lines with auto-shrink; any other value selects the vertical
         * layout with no shrinking.
         */
        protected int fitMode = 20;
        private boolean showBorder = false;

    public TextLabel(String text, int width, int height, int alignX)
    {
        super(width,height);
        // The array holds exactly one slot, so setLine accepts only index 0 here.
        lines = new String[1];
        lines[0] = text;
        this.alignX = alignX;
        alignY = 0;
        textColor = java.awt.Color.black;
        backgroundColor = java.awt.Color.white;
        fitMode = 20;
    }

    public void setText(String text)
    {
           setLine(0,text,true);
    }

    public String getText()
    {
        return lines[0];
    }

    public void setOverrideFont(Font font)
    {
        this.overrideFont = font;
    }



    public void setLine(int lineNum, String text, boolean redraw)
    {
        lines[lineNum] = text;
        if (redraw)
        {
           drawContent();
        }
    }

    public void drawContent()
    {
        // When BaseCanvas.flag is set, positions come straight from the alignment fields, only the
        // first line and character are drawn, and the horizontal branch falls through into the
        // vertical one.
        boolean cdebug = BaseCanvas.flag;
        if (offscreenGraphics == null)
        {
            return;
        }

        if (backgroundColor == null)
        {
            backgroundColor = java.awt.Color.white;
        }
        offscreenGraphics.setColor(backgroundColor);

        offscreenGraphics.fillRect(0,0, getSize().width, getSize().height);

        if (showBorder)
        {
            offscreenGraphics.setColor(java.awt.Color.red);
            // Inset by one pixel and shortened by four, so the rectangle sits inside the component
            // edges.
            offscreenGraphics.drawRect(1,1, getSize().width-4, getSize().height-4);
        }

        FontMetrics fm = shrinkFontToFit();
        offscreenGraphics.setColor(this.textColor);

        if (fitMode == 20)
        {

           int startY;
           if (alignY == 2) // centre
           {
              // Baseline centring: a height of 40 and a font height of 14 give (40+14)/2 = 27.
              startY = (getSize().height+fm.getHeight())/2;
           }
           else if (alignY == 1) // bottom
           {
              startY = getSize().height-2;
           }
           else if (alignY == 0) // top
           {
              startY = fm.getHeight()+2;
           }
           else // explicit position
           {
              startY = alignY;
           }
           if(cdebug) startY = alignY;
           for (int i=0;i<lines.length;i++)
           {
                int startX;
                if (alignX == 0) // left
                {
                   startX = 1;
                }
                else if (alignX == 2) // centre
                {
                   // A width of 100 and a string width of 60 give x = 20.
                   startX = (getSize().width - fm.stringWidth(lines[i]))/2;
                }
                else if (alignX == 1) // right
                {
                   startX = (getSize().width - fm.stringWidth(lines[i]));
                }
                else // explicit position
                {
                   startX = alignX;
                }
                if(cdebug) startX = alignX;
                offscreenGraphics.drawString(lines[i],startX,startY);
                // Lines stack one font height apart with no extra leading.
                startY += fm.getHeight()+0;
                if(cdebug) break;
           }

           if (!cdebug)
           {
              repaint(); return;
           }
        }


        // vertical text: one character per row
        String text = lines[0];
        // Splits the height evenly per character: a height of 60 with "ABC" gives 20 pixels per
        // row, so the baselines are (20+h)/2, plus 0, 20 and 40.
        int eachBox = (int)(java.lang.Math.floor((double)getSize().height/text.length()));

        for (int c=0; c<text.length(); c++)
        {
           String t = ""+text.charAt(c);
           offscreenGraphics.drawString(t, (getSize().width - fm.stringWidth(t))/2,
                   (eachBox+fm.getHeight())/2+c*eachBox);
           if(cdebug) break;
        }




        repaint();
    }

    protected FontMetrics shrinkFontToFit()
    {
        boolean cdebug = BaseCanvas.flag;
        // Starts from the component font on each call, so an earlier shrink is undone before
        // measuring again.
        drawnFont = this.getFont();
        if (overrideFont != null) drawnFont = overrideFont;
        offscreenGraphics.setFont(drawnFont);


        FontMetrics fm = offscreenGraphics.getFontMetrics();

        // An override font is always drawn at its own size, and the vertical mode never shrinks.
        if ((overrideFont != null) || (fitMode != 20)) return fm;

            for (int i=0; i<lines.length; i++)
            {
                // Fits against the width less two pixels. The font only gets smaller and carries
                // over between lines, so the final size is the one the widest line needs.
                while (fm.stringWidth(""+lines[i]) > getSize().
                       width-2)
                {
                    Font f = offscreenGraphics.getFont();
                    Font smaller = new Font(f.getName(), f.getStyle(), f.getSize() - 1);
                    offscreenGraphics.setFont(smaller);
                    fm = offscreenGraphics.getFontMetrics();
                    drawnFont = smaller;
                    if(cdebug) break;
                }
                if(cdebug) break;
            }

        return fm;
    }
}
