/*
 * Stacks the visible children top to bottom at their preferred sizes, with GAP pixels between
 * them. The preferred and minimum sizes are the widest child by the summed heights and gaps, plus
 * insets. Hidden children are skipped in both sizing and placement and leave no gap. The add and
 * remove hooks do nothing, because each pass reads the children from the container.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

// Stacks the components top to bottom at their preferred sizes, each row aligned left, center or right.
public class SpacedLayout implements LayoutManager {
    protected static final int GAP = 4;
    protected String align;
    protected boolean stretch = false;

    public SpacedLayout(String align) {
        this.align = align;
    }

    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        int count = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component component = parent.getComponent(i);
            if (component.isVisible()) {
                Dimension size = component.getPreferredSize();
                width = Math.max(width, size.width);
                height += size.height;
                count++;
            }
        }
        if (count > 1) {
            // E.g. visible heights 20, 30 and 10 give 60 + 2·4 = 68, before insets.
            height += (count - 1) * GAP;
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getSize().width - insets.left - insets.right;
        int y = insets.top;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component component = parent.getComponent(i);
            if (!component.isVisible()) {
                continue;
            }
            Dimension size = component.getPreferredSize();
            int x = insets.left;
            if (stretch) {
                // When stretching, every child gets the full inner width and the alignment is
                // ignored.
                size.width = width;
            } else if ("center".equals(align)) {
                // E.g. an inner width of 100 and a child width of 60 gives x = insets.left + 20;
                // any other align value, including null, leaves the child at the left.
                x += (width - size.width) / 2;
            } else if ("right".equals(align)) {
                x += width - size.width;
            }
            component.setBounds(x, y, size.width, size.height);
            y += size.height + GAP;
        }
    }
}
