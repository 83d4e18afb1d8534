package unnamed;

public class MovieFragmentBox extends ContainerBox {
    public MovieFragmentBox() {
        super("moof");
    }
}
