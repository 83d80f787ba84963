/*
 * Tracks one usable MainActivity, falling back to a no-op placeholder when the registered one
 * finishes or is being recreated.
 */
package de.lorrotec.app.app

object MainActivityProvider {
  // Placeholder returned while no live activity is registered
  private val noOp = NoOpMainActivity()
  private var _instance: MainActivity = noOp
  val instance: MainActivity
    get() = _instance

  fun update(activity: MainActivity) {
    val previous = _instance
    if (!activity.isFinishing && !activity.isChangingConfigurations) {
      _instance = activity
      return
    }
    // A dying activity that was already replaced leaves the newer registered instance untouched.
    if (previous == activity) {
      _instance = noOp
    }
  }
}
