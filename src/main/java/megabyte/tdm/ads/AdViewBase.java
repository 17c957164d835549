package megabyte.tdm.ads;

/**
 * Base of the banner ad views a provider chain can hold.
 */
public abstract class AdViewBase implements AdProvider {
}
