/**
 * A Vehicle view built with arguments 0, 1 and 0 that reports it shows the cockpit.
 */
public final class CockpitView extends Vehicle {
	public CockpitView() {
		super(0, 1, 0);
	}

	public final boolean showsCockpit() {
		return true;
	}
}
