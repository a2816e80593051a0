/**
 * A Vehicle view built with the constructor arguments 25, 10 and 18.
 */
public final class FollowView extends Vehicle {
	public FollowView() {
		super(25, 10, 18);
	}
}
