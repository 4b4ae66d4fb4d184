// Stand-in for the ad service's banner request: an empty request built by its Builder.
package ads;

public final class BannerRequest {

    private BannerRequest() {
    }

    public static final class Builder {
        public BannerRequest build() {
            return new BannerRequest();
        }
    }
}
