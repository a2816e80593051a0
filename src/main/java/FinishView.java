/**
 * Takes over from the last view, then circles the car, looking at it.
 */
public final class FinishView extends Vehicle {
	public FinishView() {
		super(20, 8, 20);
	}

	public final void takeOver(Vehicle view) {
		target = view.target;
		yaw = view.yaw;
	}

	public final void follow(Body body, float t) {
		target = body;
		yaw += 40 * t;
		place(yaw);
	}
}
