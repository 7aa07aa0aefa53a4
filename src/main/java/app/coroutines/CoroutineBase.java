package app.coroutines;

/**
 * The base of the coroutine helpers.
 */
abstract class CoroutineBase {
}
