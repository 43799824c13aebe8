// Stand-in for the shared OS detection: the OS the JVM runs on.
package shared.system.os

enum class OS {
    ANDROID, LINUX, MACOS, WINDOWS, OTHER;

    fun isNotAndroid() = this != ANDROID
}

val currentOS: OS = System.getProperty("os.name").lowercase().let { name ->
    when {
        System.getProperty("java.vendor").orEmpty().contains("Android", ignoreCase = true) -> OS.ANDROID
        name.startsWith("linux") -> OS.LINUX
        name.startsWith("mac") -> OS.MACOS
        name.startsWith("windows") -> OS.WINDOWS
        else -> OS.OTHER
    }
}
