/*
 * State is either Loading, or Loaded carrying an incoming links count.
 */
package application.presentation.main.domain

sealed interface DomainModel {
    data object Loading : DomainModel
    data class Loaded(
        val incomingLinksCount: Long,
    ) : DomainModel
}
