/*
 * Draws text with subscript and superscript chunks into an offscreen image, wrapping it into rows
 * that each go through a Tokenizer, which turns them into typed TextChunks. Each chunk is placed
 * at a fixed step of charWidth, derived from fontSize, and rows sit 25 pixels apart. setBounds
 * creates the image and its graphics and triggers drawContent; paint only copies the image. In
 * multiLine mode, rows come from explicit break markers, and the second row may be drawn at a
 * smaller font. The type returned by each Tokenizer is passed into the next one, so sub- or
 * superscript state can carry across rows.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;
import java.util.Vector;

public class WrappedTextCanvas extends java.awt.Canvas {
    Image offscreen;
    Graphics offscreenGraphics;
    Font font;
    /**
     * -1 left, -2 centre, -3 right; any other value falls back to left.
     */
    private int alignment = -1;
    private java.awt.Color textColor;
    private java.awt.Color backgroundColor = java.awt.Color.white;
    /**
     * The initial type given to the first Tokenizer; each later row receives the previous row's
     * getTokenType().
     */
    private int startTokenType;
    private Vector lines;
    private String text = "";
    private int yOffset =0;
    int fontSize;
    private boolean multiLine = false;
    private boolean showBorder = false;
    private boolean singleLine = false;

    /**
     * Static, so every instance shares it, and the last font size applied anywhere sets the chunk
     * spacing for all: fontSize 12 gives 6.
     */
    public static int charWidth = 6;
    private static final String[] STRINGS;

    static {
        // Each character is XORed with a mask cycling through five values by position. Index 0 is
        // the font family, 3 the row-break marker, 5 the newline replacement, and 1, 2 and 4 are
        // console prefixes.
        String[] encoded = { "", "", "", "D", "", "\0303\177" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    public WrappedTextCanvas(String text, int width, int height)
    {
        lines = new Vector();

        this.text = normalizeLineBreaks(text, 0);

        yOffset = 0;
        startTokenType = -3;
        this.textColor = java.awt.Color.black;
        this. backgroundColor = java.awt.Color.white;
        // In AWT setSize goes through setBounds, but createImage gives null until the component is
        // displayable, so the buffer normally appears only once it is shown.
        this.setSize(width, height);
        alignment = -1;
        this.fontSize = 12;
        this.multiLine = false;
    }

    public void setBounds( int x, int y, int width, int height)
    {
        super.setBounds(x,y, width,height);
        // A zero-sized image cannot be created, so the old buffer is kept.
        if (width == 0 || height == 0)
        {
            return;
        }
        offscreen = createImage(width, height);
        if (offscreen != null)
        {
            // Releases the old graphics context before it is replaced by one for the new image.
            if (offscreenGraphics != null) offscreenGraphics.dispose();
            offscreenGraphics = offscreen.getGraphics();
        }

        if (offscreenGraphics != null)
        {
            drawContent();
            repaint();
        }
    }

    /**
     * Skips AWT's default background clear before paint, since the offscreen image covers the
     * whole area.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    public void paint(Graphics g)
    {
        if (offscreen != null)
        {
            g.drawImage(offscreen, 0, 0, this);
        }
    }

    public void drawContent()
    {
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
            offscreenGraphics.drawRect(1,1, getSize().width-2, getSize().height-2);
        }

        FontMetrics fm = applyFont();
        offscreenGraphics.setColor(textColor);

        if (multiLine)
        {
             drawMultiLine(fm); return;
        }

        Vector tokenizers = new Vector();
        String partialText = new String("");

        StringTokenizer st =
                new StringTokenizer(this.text, " ", false);
        int ltype = startTokenType;
        while (st.hasMoreTokens())
        {
            String nextToken = st.nextToken();

            // A token equal to the break marker ends the current row without being drawn.
            if (nextToken.equals(STRINGS[3]))
            {
                Tokenizer t = new Tokenizer(partialText, ltype );
                tokenizers.addElement(t);
                ltype = t.getTokenType();
                partialText = new String("");
                if(!cdebug) continue;
            }
            // Wraps on the estimated width: with width 60 and charWidth 6, "abc def " (8 chars,
            // 48) fits, but adding "ghi " gives 12 chars, 72 >= 60, so "abc def " is flushed and
            // "ghi " begins the next row.
            if ((partialText+nextToken+" ").length() * charWidth >= getSize().width)
            {

                Tokenizer t = new Tokenizer(partialText, ltype);
                tokenizers.addElement(t);

                ltype = t.getTokenType();
                partialText = new String( "" + nextToken + " ");
                if(!cdebug) continue;

            }
            partialText += nextToken + " ";
            if(cdebug) break;
        }
       // Flushes the last row; text with no tokens yields no rows at all.
       if (!partialText.equals(""))
          tokenizers.addElement( new Tokenizer(partialText,ltype));

       int ntokens = tokenizers.size();


       int baseLine = fm.getHeight()*0+1;

       for (int i=0; i<ntokens; i++)
       {
            Tokenizer tk = (Tokenizer)tokenizers.elementAt(i);
            TextChunk[] chunks = tk.getTokens();

            int nstartx = 1;

            if (alignment != -1)
            {
                if (alignment == -2)
                {
                    // Centres on the estimated width: 20 chunks at 6 pixels in a width of 200
                    // start at x = 40.
                    nstartx = (getSize().width - (chunks.length*charWidth))/2;
                }
                if (alignment == -3)
                {
                    nstartx = (getSize().width - (chunks.length*charWidth));
                }
            }

            for (int j =0; j<chunks.length; j++)
            {
                // The row offset is a fixed 25 pixels per row, whatever the font height.
                int yPos = fm.getHeight() + i*25;
                Font f = offscreenGraphics.getFont();
                TextChunk tc = chunks[j];

                if (tc.type == -1) //subscript
                {
                    offscreenGraphics.setFont(new Font(f.getName(), f.getStyle(), f.getSize()-3));
                    yPos += fm.getMaxDescent();
                }
                if (tc.type == -2) //superscript
                {
                    offscreenGraphics.setFont(new Font(f.getName(), f.getStyle(), f.getSize()-3));
                    // tc.text is a char here, since charOffset takes a char; digits and minus
                    // signs are raised less than other characters.
                    yPos -= fm.getAscent()/2 - charOffset(tc.text,fm);
                }

                offscreenGraphics.drawString(tc.text+"", nstartx, yPos+yOffset);

                nstartx += charWidth;
                // Restores the row font after each chunk, so the three-point reduction never
                // compounds.
                offscreenGraphics.setFont(f);
                if(cdebug) break;
            }

            baseLine = 1;
            if(cdebug) break;
        }
       repaint();
    }


    private void drawMultiLine(FontMetrics fm)
    {

        boolean cdebug = BaseCanvas.flag;
        if (this.showBorder)
          System.out.println(STRINGS[2]+this.text);
        Vector tokenizers = new Vector();


        int ltype = startTokenType;
        collect:
        {
            // singleLine keeps the whole text as one row, ignoring break markers.
            if (this.singleLine)
            {
                Tokenizer t = new Tokenizer(this.text,  ltype);
                tokenizers.addElement(t);
                if(!cdebug) break collect;
            }

            StringTokenizer st =
                    new StringTokenizer(this.text,  STRINGS[3]);
            while (st.hasMoreTokens())
            {

                String nextToken = st.nextToken();

                if(showBorder)
                   System.out.println(STRINGS[1]+nextToken);
                Tokenizer t = new Tokenizer(nextToken,  ltype);
                tokenizers.addElement(t);
                ltype = t.getTokenType();
                if(cdebug) break;

            }
        }
        int ntokens = tokenizers.size();

        if(showBorder)
          System.out.println(STRINGS[4]+ntokens);

       int baseLine = fm.getHeight()*0+1;

       for (int i=0; i<ntokens; i++)
       {
            int actFS = this.fontSize;
            // Rebuilds the font from fontSize for each row, so a reduction made for the second row
            // is not inherited.
            FontMetrics fm2 = applyFont();
            Tokenizer tk = (Tokenizer)tokenizers.elementAt(i);
            TextChunk[] chunks = tk.getTokens();


            // a second line that does not fit is drawn with a smaller font
            if ((i==1) && (chunks.length * charWidth > getSize().width))
            {
                // Only sizes 16 and 20 step down; other sizes draw the wide row unchanged.
                if (this.fontSize == 16)
                {
                    setFontSize(12,false);
                    applyFont();
                }
                if (this.fontSize == 20)
                {
                    setFontSize(16,false);
                    // setFontSize has already updated charWidth, so this rechecks at the new size:
                    // 30 chunks in a width of 250 give 300 at size 20 but 240 at 16, so 16 is
                    // kept.
                    if (chunks.length * charWidth > getSize().width)
                    {
                        setFontSize(12,false);
                    }
                }
                fm2 = applyFont();


            }

            int nstartx = 1;

            if (alignment != -1)
            {
                if (alignment == -2)
                {
                    nstartx = (getSize().width - (chunks.length*charWidth))/2;
                }
                if (alignment == -3)
                {
                    nstartx = (getSize().width - (chunks.length*charWidth));
                }
            }

            for (int j =0; j<chunks.length; j++)
            {
                int yPos = fm2.getHeight() + i*25;
                Font f = offscreenGraphics.getFont();
                TextChunk tc = chunks[j];

                if (tc.type == -1) //subscript
                {
                    offscreenGraphics.setFont(new Font(f.getName(), f.getStyle(), f.getSize()-3));
                    yPos += fm2.getMaxDescent();
                }
                if (tc.type == -2) //superscript
                {
                    offscreenGraphics.setFont(new Font(f.getName(), f.getStyle(), f.getSize()-3));
                    yPos -= fm2.getAscent()/2 - charOffset(tc.text,fm2);
                }

                offscreenGraphics.drawString(tc.text+"", nstartx, yPos+yOffset);

                nstartx += charWidth;
                offscreenGraphics.setFont(f);
                if(cdebug) break;
            }
            // Restores the caller's size and charWidth for the following rows.
            setFontSize(actFS,false);
            baseLine = 1;
            if(cdebug) break;
        }
       repaint();
    }



    private int charOffset(char ch, FontMetrics fm)
    {
        int res=0;
        // Superscript lift for a minus sign is a quarter of the ascent, and 2 pixels for a digit;
        // other characters get 0.
        if (ch == '-') res= fm.getAscent()/4;
        if (NumberFormatter.isDigit(ch)) res=2;
        return res;
    }

    private FontMetrics applyFont()
    {
            // Must run only after offscreenGraphics exists, which drawContent checks before
            // calling here.
            charWidth = fontSize/2;
            font = new Font(STRINGS[0], Font.PLAIN, fontSize);
            offscreenGraphics.setFont(font);
            return offscreenGraphics.getFontMetrics();

    }

    /**
     * Also changes the shared charWidth; redraw false defers drawing to the caller.
     */
    public void setFontSize(int newSize, boolean redraw)
    {
       this.fontSize = newSize;
       charWidth = fontSize/2;
       if (redraw)
       {
          drawContent();
       }
    }

/**
 * Replaces every newline with the decoded marker and copies every other character unchanged;
 * num_chars only seeds a counter that is never returned.
 */
protected static String normalizeLineBreaks(String in, int num_chars) {
        boolean cdebug = BaseCanvas.flag;
        String out = "";
        int cnt = num_chars;
        for (int i=0;i<in.length();i++) {
                char c = in.charAt(i);
                if (c=='\n') {
                        out+=STRINGS[5];
                        cnt++;
                        if(!cdebug) continue;
                }
                out = out+c;
                if(cdebug) break;
        }
        return out;
}

}
