package app.resource

/**
 * The monitor ResourceRegistry synchronizes on; its own type so no outside code can lock it.
 */
internal class RegistryLock
