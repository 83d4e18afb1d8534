package unnamed;

public class MovieFragmentBox extends FullBox {
    public MovieFragmentBox() {
        super("moof");
    }
}
