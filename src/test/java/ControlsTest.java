/*
 * Checks NumberField parsing and the two stacking layouts. parseError runs a parse that must fail
 * and returns the exception's message, so the checks can tell the field's own message apart from
 * other parse failures. stack builds the fixture for each layout check: a 200 by 100 panel holding
 * a 100 by 20 canvas above a 40 by 30 one.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

// The game's own controls: the number fields and the layouts.
class ControlsTest {

    static String parseError(String text) {
        try {
            new NumberField(text).parse();
        } catch (NumberFormatException e) {
            return e.getMessage();
        }
        fail("parsed " + text);
        return null;
    }

    @Test
    void numberFieldParsesWholeNumbersOnly() {
        assertEquals(-7, new NumberField("-7").parse());
        // Only empty or blank text gets errorMessage; letters and decimals fail with some other
        // message.
        assertEquals(NumberField.errorMessage, parseError(""));
        assertEquals(NumberField.errorMessage, parseError("  "));
        assertNotEquals(NumberField.errorMessage, parseError("x1"));
        assertNotEquals(NumberField.errorMessage, parseError("1.5"));
    }

    static Panel stack(SpacedLayout layout) {
        Panel panel = new Panel(layout);
        panel.setSize(200, 100);
        Canvas wide = new Canvas();
        wide.setSize(100, 20);
        Canvas narrow = new Canvas();
        narrow.setSize(40, 30);
        panel.add("Center", wide);
        panel.add("Center", narrow);
        return panel;
    }

    @Test
    void spacedLayoutStacksRowsAtTheirSizes() {
        Panel panel = stack(new SpacedLayout("center"));
        // The preferred width is the widest row, 100, and the height is 20 + 30 plus one GAP
        // between the two rows.
        assertEquals(new Dimension(100, 50 + SpacedLayout.GAP), panel.getPreferredSize());
        panel.doLayout();
        // Centred in 200 pixels: (200 - 100) / 2 = 50 for the wide row and (200 - 40) / 2 = 80 for
        // the narrow one, which starts below the first row plus GAP.
        assertEquals(new Rectangle(50, 0, 100, 20), panel.getComponent(0).getBounds());
        assertEquals(new Rectangle(80, 20 + SpacedLayout.GAP, 40, 30), panel.getComponent(1).getBounds());
        panel = stack(new SpacedLayout("right"));
        panel.doLayout();
        assertEquals(160, panel.getComponent(1).getX());
        panel = stack(new SpacedLayout("left"));
        panel.doLayout();
        assertEquals(0, panel.getComponent(1).getX());
    }

    @Test
    void edgeLayoutStretchesEachRow() {
        Panel panel = stack(new EdgeLayout("center"));
        panel.doLayout();
        assertEquals(new Rectangle(0, 0, 200, 20), panel.getComponent(0).getBounds());
        assertEquals(new Rectangle(0, 20 + SpacedLayout.GAP, 200, 30), panel.getComponent(1).getBounds());
    }
}
