/*
 * Immutable holder of a type string with two optional text values.
 */
package predict.tasks

class PredictEntry2(
    val type: String,
    val primary: String?,
    val secondary: String?
)
