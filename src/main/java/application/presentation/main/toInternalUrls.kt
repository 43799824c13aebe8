/*
 * Wraps each string the flow emits as an internal incoming URL through IncomingUrl.internal,
 * converting lazily one element at a time.
 */
package application.presentation.main

import application.presentation.IncomingUrl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<String>.toInternalUrls(): Flow<IncomingUrl.Internal> = map { IncomingUrl.internal(it) }
