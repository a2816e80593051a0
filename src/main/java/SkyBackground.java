/*
 * Draws a night sky of moon, stars and clouds behind a race, plus a scrolling hill strip with the
 * same kinds of sky sprites fixed in place. paintSky places each sprite from the vehicle's heading
 * and pitch, paintHills scrolls from the angle field, and update advances the spin and drift
 * values both use. One Transform is reused, so each sprite resets it to identity before building
 * its own translate, scale and rotate. angle is shared: paintSky overwrites it from the heading,
 * and paintHills steps it down from whatever it last held.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Transform;

public final class SkyBackground extends BackgroundLayer {

	private SkySprite moonSprite = null;
	private SkySprite starSprite = null;
	private SkySprite smallStarSprite = null;
	private SkySprite cloudSprite = null;
	private SkySprite backSprite = null;
	private SkySprite hillSprite = null;

	/** Matrix to store scaling|rotation|translation info */
	private Transform transform = null;

	/**
	 * Degrees; paintSky leaves it at the heading-derived value plus 20, which is where paintHills
	 * continues from.
	 */
	private float angle = 90;// rotation angle for updates
	private float spin = 0;// star rotation in degrees, swings back and forth around 0
	private float drift = 0;// added to angle for cloud updates
	private int direction = 1;// direction of star rotation; -1 or 1

	public SkyBackground() {
		transform = new Transform();

		// Both paint methods clear with this background before any sprite is drawn.
		background.setColor(GameState.skyColor);

		// Loads run in order inside one try, so a failed load leaves that sprite and every later
		// one null.
		try {
			Image image = Image
					.createImage(ResourceLoader.load("/tex/moon.png"));
			moonSprite = new SkySprite(image, false, false,
					GameState.spriteMode);

			image = Image
					.createImage(ResourceLoader.load("/tex/star.png"));
			starSprite = new SkySprite(image, false, false,
					GameState.spriteMode);

			image = Image
					.createImage(ResourceLoader.load("/tex/star2.png"));
			smallStarSprite = new SkySprite(image, false, false,
					GameState.spriteMode);

			image = Image
					.createImage(ResourceLoader.load("/tex/cloud.png"));
			cloudSprite = new SkySprite(image, false, false,
					GameState.spriteMode);

			image = Image
					.createImage(ResourceLoader.load("/tex/back.png"));
			backSprite = new SkySprite(image, false, false,
					GameState.spriteMode);

			image = Image.createImage(ResourceLoader.load("/tex/backh.png"));
			hillSprite = new SkySprite(image, false, false, GameState.spriteMode);
		} catch (IOException e) {
			// continue without texture
		}
	}

	public final void paintSky(Renderer renderer, Vehicle v) {
		renderer.clear(background);

		// Adding 3600 keeps the sum positive before %, which in Java keeps the dividend's sign: a
		// heading of 90 gives 3870 % 360 = 270, and a heading of -300 gives 3480 % 360 = 240.
		angle = (3600.0f + v.getHeading() + 180.0f) % 360.0f;
		float angleY = v.getPitch();
		// Only quality 0 draws the back panorama; its height follows the pitch and its x scale
		// follows Track.zoom, so a pitch of 5 puts it at y = -1.2 + 10 / 20 = -0.7 and a zoom of
		// 30 scales it to 3.3 wide.
		if (GameState.quality() == 0) {
			float height = (angleY + -15);
			transform.setIdentity();
			transform.postTranslate(0, -1.2f - height / 20.0f, -1.1f);
			transform.postScale(2.0f + 1.3f * Track.zoom / 30.0f, 0.5f, 1.0f);
			backSprite.setScale(2.0f + 1.3f * Track.zoom / 30.0f, 1.0f, 1.0f);
			backSprite.setOffset(-(95.0f + angle + 60 * Track.zoom / 30.0f) / 90.0f, 0.0f, 0.0f);
			backSprite.render(renderer, transform);
		}
		else angleY += 10;
		// The net pitch shift is -13 at quality 0 and -3 otherwise, after the +10 in the else
		// branch.
		angleY += -13;

		// Render moon
		angle += 20;
		transform.setIdentity();
		// With angle 270 the increment makes 290, so the moon's x is -4 + 310 / 50 = 2.2; the +20
		// stays in the field after this method returns.
		transform.postTranslate(-4.0f + (angle + 20) / 50.0f,
				0.65f - (angleY) / 70.0f, -1.1f);
		transform.postScale(0.22f, 0.22f, 0.22f);
		moonSprite.render(renderer, transform);

		// Render big stars
		transform.setIdentity();
		// % keeps negative remainders, so angle 60 gives (60 - 100) % 360 = -40 and x = -4 - 0.8 =
		// -4.8.
		transform.postTranslate(-4.0f
				+ ((angle - 100) % 360) / 50.0f, 0.65f
				- (angleY) / 71.0f, -1.1f);
		// Scale follows spin: at spin 10 this star is 0.11, at -10 it is 0.09, and it turns
		// against the spin while the third star turns with it.
		transform.postScale(0.1f + spin / 1000.0f, 0.1f + spin / 1000.0f,
				0.1f + spin / 1000.0f);
		transform.postRotate(-spin, 0.0f, 0.0f, 1.0f);
		starSprite.render(renderer, transform);

		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle + 90) % 360) / 56.0f, 0.5f
				- (angleY) / 72.0f, -1.1f);
		transform.postScale(0.05f + spin / 2000.0f, 0.05f + spin / 2000.0f,
				0.05f + spin / 2000.0f);
		transform.postRotate(-spin, 0.0f, 0.0f, 1.0f);
		starSprite.render(renderer, transform);

		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle - 10) % 360) / 52.0f, 0.3f
				- (angleY) / 70.0f, -1.1f);
		transform.postScale(0.07f + spin / 1500.0f, 0.07f + spin / 1500.0f,
				0.07f + spin / 1500.0f);
		transform.postRotate(spin, 0.0f, 0.0f, 1.0f);
		starSprite.render(renderer, transform);

		// Render small stars
		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle - 80) % 360) / 42.0f, 0.75f
				- (angleY) / 72.0f, -1.1f);
		transform.postScale(0.05f, 0.05f, 0.05f);
		transform.postRotate(spin, 0.0f, 0.0f, 1.0f);
		smallStarSprite.render(renderer, transform);

		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle + 80) % 360) / 48.0f, 0.35f
				- (angleY) / 73.0f, -1.1f);
		transform.postScale(0.03f, 0.03f, 0.03f);
		transform.postRotate(-spin, 0.0f, 0.0f, 1.0f);
		smallStarSprite.render(renderer, transform);

		// Render clouds
		transform.setIdentity();
		// drift grows without bound, but % 360 keeps the position within one span: drift 500 with
		// angle 290 gives 1030 % 360 = 310, so x = -4 + 310 / 35, about 4.86. The second cloud
		// sits 180 degrees away.
		transform.postTranslate(-4.0f + ((drift + angle + 240) % 360)
				/ 35.0f, 0.45f - (angleY) / 73.0f, -1.1f);
		transform.postScale(0.16f, 0.08f, 0.1f);
		cloudSprite.render(renderer, transform);

		transform.setIdentity();
		transform.postTranslate(-4.0f + ((drift + angle + 60) % 360)
				/ 35.0f, 0.45f - (angleY) / 73.0f, -1.1f);
		transform.postScale(0.16f, 0.08f, 0.1f);
		cloudSprite.render(renderer, transform);
	}

		public final void paintHills(Renderer renderer) {			
		renderer.clear(background);
		
		// Steps angle down by frameStep each call and wraps with +360: angle 0 and frameStep 1
		// give 359.
		angle=  (360.0f+angle-frameStep) % 360.0f;	
		
		float angleClone=angle;
		
		transform.setIdentity();
        
		transform.postTranslate(4.0f,-1.75f, -1.1f);        

        transform.postScale(2.0f, 1.0f, 1.0f);
        hillSprite.setScale(  1.0f, 1.0f,1.0f);
        // Both hill copies, at x 4 and -4, share one offset: angle 90 gives -(8 * 90 / 180) = -4.
        hillSprite.setOffset( -(8*angle/180.0f), 0.0f, 0.0f);
        hillSprite.render(renderer, transform);
        
        transform.setIdentity();
        
		transform.postTranslate(-4.0f,-1.75f, -1.1f);
        
        transform.postScale(2.0f, 1.0f, 1.0f);
        hillSprite.setOffset( -(8*angle/180.0f), 0.0f, 0.0f);
        hillSprite.render(renderer, transform);

		// Zeroing angle pins the moon and stars to fixed spots; angleClone restores the scrolled
		// value at the end, so the hills resume from it on the next call.
		angle=0;
		
		transform.setIdentity();
		// The moon sits at x 4, y 1.65, three times its paintSky scale, turning with spin.
		transform.postTranslate(4.0f+(angle)/45.0f, 1.65f , -1.1f);
		transform.postScale(0.22f*3.0f, 0.22f*3.0f, 0.22f*3.0f);
		transform.postRotate(spin, 0.0f, 0.0f, 1.0f);
		 moonSprite.render(renderer, transform);

		// Render big stars
		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle + 90) % 360) / 56.0f, 1.5f
			, -1.1f);
		transform.postScale((0.05f + spin / 2000.0f)*3, (0.05f + spin / 2000.0f)*3,
				(0.05f + spin / 2000.0f)*3);
		transform.postRotate(-spin, 0.0f, 0.0f, 1.0f);
		starSprite.render(renderer, transform);

		transform.setIdentity();
		// With angle at 0, (0 - 10) % 360 is -10, putting this star at x = -4 - 10 / 52, just left
		// of -4.
		transform.postTranslate(-4.0f
				+ ((angle - 10) % 360) / 52.0f, 1.3f,
				-1.1f);
		transform.postScale((0.07f + spin / 1500.0f)*3, (0.07f + spin / 1500.0f)*3,
				(0.07f + spin / 1500.0f)*3);
		transform.postRotate(spin, 0.0f, 0.0f, 1.0f);
		starSprite.render(renderer, transform);
		
		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle + 270) % 360) / 56.0f, 1.5f
			, -1.1f);
		transform.postScale((0.05f + spin / 2000.0f)*3, (0.05f + spin / 2000.0f)*3,
				(0.05f + spin / 2000.0f)*3);
		transform.postRotate(-spin, 0.0f, 0.0f, 1.0f);
		starSprite.render(renderer, transform);

		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle + 170) % 360) / 52.0f, 1.3f,
				-1.1f);
		transform.postScale((0.07f + spin / 1500.0f)*3, (0.07f + spin / 1500.0f)*3,
				(0.07f + spin / 1500.0f)*3);
		transform.postRotate(spin, 0.0f, 0.0f, 1.0f);
		starSprite.render(renderer, transform);

		// Render small stars
		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle - 80) % 360) / 42.0f, 0.75f
				, -1.1f);
		transform.postScale(0.05f, 0.05f, 0.05f);
		transform.postRotate(spin, 0.0f, 0.0f, 1.0f);
		smallStarSprite.render(renderer, transform);

		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle + 80) % 360) / 48.0f, 0.35f,
				-1.1f);
		transform.postScale(0.03f, 0.03f, 0.03f);
		transform.postRotate(-spin, 0.0f, 0.0f, 1.0f);
		smallStarSprite.render(renderer, transform);
		
		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle + 100) % 360) / 42.0f, 0.75f
				, -1.1f);
		transform.postScale(0.05f, 0.05f, 0.05f);
		transform.postRotate(spin, 0.0f, 0.0f, 1.0f);
		smallStarSprite.render(renderer, transform);

		transform.setIdentity();
		transform.postTranslate(-4.0f
				+ ((angle + 260) % 360) / 48.0f, 0.35f,
				-1.1f);
		transform.postScale(0.03f, 0.03f, 0.03f);
		transform.postRotate(-spin, 0.0f, 0.0f, 1.0f);
		smallStarSprite.render(renderer, transform);

		angle=angleClone;
	}
	/** Update parameters and sprite positions in sky */
	public final void update(float frameTime) {
		super.update(frameTime);

		// direction turns back toward 0 once spin passes ±10, so spin can overshoot by up to
		// 5 * frameStep before turning back.
		spin += direction * frameStep * 5;
		// drift is never wrapped here; paintSky takes it modulo 360 when placing the clouds.
		drift += frameStep * 2;// movement of cloud

		// With frameStep 1, spin runs 5, 10, 15, flips, then falls through 10 down to -15 and
		// flips again, so it swings between -15 and 15.
		if (spin > 10 || spin < -10) {
			direction = spin > 0 ? -1 : 1;
		}
	}
}
