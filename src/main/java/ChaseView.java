/**
 * A Vehicle view built with the constructor arguments 12, 4 and 8.
 */
public final class ChaseView extends Vehicle {
	public ChaseView() {
		super(12, 4, 8);
	}
}
