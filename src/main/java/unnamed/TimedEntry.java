/*
 * Plain data: a target Scene, a durationMs count, a speed and an index, with no behaviour.
 */
package unnamed;

final class TimedEntry
{
   Scene target;
   int durationMs;
   float speed;
   int index;
}
