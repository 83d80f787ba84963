package de.lorrotec.base.navigation

/**
 * Represents a navigation tree of the screens/states.
 *
 * Instances should contain a reference to the [screenId] they represent to simulate
 * the nesting of screens. Each screen may have parent screens and/or child screens.
 * A [NavigationTree] is built from top to bottom with a root node and descending child nodes.
 * The root element has a -1 reference for its screen ID by default.
 */
data class NavigationTree(

        var screenId: Int = -1

) {

    /**
     * Declared in the class body, so the generated equals, hashCode and copy ignore it: trees with
     * the same screenId compare equal whatever their children, and a copy starts with no children.
     */
    private val nodes: MutableList<NavigationTree> = mutableListOf()

    /**
     * Finds the parent screen of the specified [screenId] in this tree and returns the
     * screen ID of the parent. If the [screenId] can't be found, -1 is returned.
     *
     * @param screenId The screen to look up.
     * @return The id of the parent screen or -1 if not found.
     */
    fun parentScreenOf(screenId: Int) = parentScreenOf(screenId, this.screenId)

    /**
     * current is the id of the node that holds this one. Children are searched depth-first in
     * insertion order, and the first match wins. Asking for the tree's own root returns the root's
     * own id, because the public overload passes it as current.
     */
    private fun parentScreenOf(screenId: Int, current: Int): Int = when {
        screenId == this.screenId -> current
        else -> nodes
                .map { it.parentScreenOf(screenId, this.screenId) }
                .firstOrNull { it != -1 } ?: -1
    }

    /**
     * @param id The id to be checked.
     * @return True if provided screenId is root of this tree.
     */
    fun isRoot(id: Int) = screenId == id

    private fun add(node: NavigationTree) {
        nodes.add(node)
    }

    companion object {

        @JvmStatic
        fun navigationTree(screenId: Int = -1, block: NavigationTree.() -> Unit) = NavigationTree(screenId).apply(block)

        @JvmStatic
        fun NavigationTree.node(screenId: Int, block: (NavigationTree.() -> Unit)? = null) = NavigationTree(screenId).apply {
            block?.invoke(this)
            // The block runs before this node is attached, so each node receives its own children
            // first. Siblings keep the order they are declared in.
            this@node.add(this)
        }

    }

}
