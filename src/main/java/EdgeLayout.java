// Stacks the components like SpacedLayout, each row stretched from edge to edge.
public class EdgeLayout extends SpacedLayout {

    public EdgeLayout(String align) {
        super(align);
        stretch = true;
    }
}
