/* Stand-in for the Mobile 3D Graphics API (JSR-184): how a mesh would look; nothing is drawn. */
package javax.microedition.m3g;

public class Appearance
{
}
