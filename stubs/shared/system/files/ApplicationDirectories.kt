// Stand-in for the shared application directories: folders under one base directory (setting
// `app.home`, default in the user's home), made when first used.
package shared.system.files

import java.util.UUID
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath
import okio.Path.Companion.toPath

interface HasLocalInstallationDirectory {
    val localInstallationDirectory: Path
}

class ApplicationDirectories(
    private val baseDirectory: Path = System.getProperty("app.home", System.getProperty("user.home") + "/.application").toPath(),
) : HasLocalInstallationDirectory {
    val dataDirectory by lazy { directory("data") }
    val configurationDirectory by lazy { directory("config") }
    val logDirectory by lazy { directory("log") }
    val cacheDirectory by lazy { directory("cache") }
    val temporaryDirectory by lazy { directory("tmp") }

    /**
     * Kept in a file of the configuration directory, so it stays from run to run.
     */
    val installationIdentifier: String by lazy {
        val file = configurationDirectory / "installation-id"
        if (FileSystem.SYSTEM.exists(file)) FileSystem.SYSTEM.read(file) { readUtf8().trim() }
        else UUID.randomUUID().toString().also { id -> FileSystem.SYSTEM.write(file) { writeUtf8(id) } }
    }

    /**
     * Where the program's classes were loaded from.
     */
    override val localInstallationDirectory: Path by lazy {
        val location = java.io.File(javaClass.protectionDomain.codeSource.location.toURI())
        (if (location.isDirectory) location else location.parentFile).toOkioPath()
    }

    private fun directory(name: String): Path =
        (baseDirectory / name).also { FileSystem.SYSTEM.createDirectories(it) }
}
