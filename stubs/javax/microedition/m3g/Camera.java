package javax.microedition.m3g;

/** Stand-in for the JSR 184 camera: keeps its field of view. */
public class Camera extends Node {
	private float fovy;

	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
		this.fovy = fovy;
	}
}
