// Run by gmavenplus in generate-sources (dependencies already resolved, scope test).
// 1. unpack every AAR dependency, put its classes.jar on the compile/test class path
// 2. aapt: R.java (app + library packages) and a resource APK for Robolectric
// 3. com/android/tools/test_config.properties for Robolectric
// 4. relocate the Kotlin Android Extensions compiler plugin for the non-embeddable compiler
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def target  = new File(project.build.directory)
def basedir = project.basedir
def appPkg  = project.properties['app.package']
def aapt    = System.getenv('AAPT') ?: 'aapt'
def frameworkRes = System.getenv('ANDROID_FRAMEWORK_RES') ?: '/usr/share/android-framework-res/framework-res.apk'

def unzip = { File zip, File dest ->
    dest.deleteDir(); dest.mkdirs()
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry $e.name")
            if (e.directory) { out.mkdirs() } else {
                out.parentFile.mkdirs()
                out.withOutputStream { os -> zf.getInputStream(e).withCloseable { os << it } }
            }
        }
    }
    new File(dest, '.unpacked').text = zip.path
}

def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("failed (${p.exitValue()}): ${cmd.join(' ')}\n$out")
    if (out.trim()) log.debug(out)
}

// Kotlin 1.7 crashes ("Protocol message contained an invalid tag (zero)") on .kotlin_module files written
// by Kotlin 2.x. Test-only libraries have them (androidx.test:monitor 1.8.0, test-parameter-injector 1.25):
// give the test class path copies without them (they only serve Kotlin top-level-function lookup).
def stripKotlinModules = { File jar, File out ->
    def km = { String n -> n ==~ /META-INF\/.*\.kotlin_module/ }
    boolean has = new ZipFile(jar).withCloseable { zf -> zf.entries().any { km(it.name) } }
    if (!has) return jar
    if (!out.exists() || out.lastModified() < jar.lastModified()) {
        out.parentFile.mkdirs()
        new ZipFile(jar).withCloseable { zf ->
            new java.util.zip.ZipOutputStream(new FileOutputStream(out)).withCloseable { zos ->
                zf.entries().findAll { !km(it.name) }.each { e ->
                    zos.putNextEntry(new java.util.zip.ZipEntry(e.name))
                    if (!e.directory) zf.getInputStream(e).withCloseable { zos << it }
                    zos.closeEntry()
                }
            }
        }
    }
    return out
}
project.artifacts.findAll { it.scope == 'test' && it.type == 'jar' && it.file?.name?.endsWith('.jar') }.each { a ->
    a.file = stripKotlinModules(a.file, new File(target, "stripped-jars/${a.file.name}"))
}

// ---- 1. AARs ----
def aarRoot = new File(target, 'aar')
def resDirs = []
def libRTxt = [:].withDefault { [] }   // library package -> its R.txt files
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}__${a.artifactId}")
    def marker = new File(dir, '.unpacked')
    if (!marker.exists() || marker.text != a.file.path) unzip(a.file, dir)
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) { // an AAR without code: give Maven an empty jar
        new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()
    }
    if (a.scope == 'test') classes = stripKotlinModules(classes, new File(dir, 'classes-no-kotlin-module.jar'))
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { extraJars << it }
    def h = new DefaultArtifactHandler('aar')
    h.extension = 'jar'; h.language = 'java'; h.addedToClasspath = true
    a.artifactHandler = h
    a.file = classes
    if (a.scope != 'test') {       // resources only from app-side libraries
        def res = new File(dir, 'res')
        if (res.isDirectory() && res.list().length > 0) resDirs << res
        def rtxt = new File(dir, 'R.txt')
        if (rtxt.exists() && rtxt.length() > 0) {
            def pkg = new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
            if (pkg && pkg != appPkg) libRTxt[pkg] << rtxt
        }
    }
}
if (extraJars) log.warn("AAR libs/*.jar not put on the class path: ${extraJars}")

// ---- 2. aapt ----
def genR = new File(target, 'generated-sources/r'); genR.deleteDir(); genR.mkdirs()
def apk  = new File(target, 'resources.ap_')
def manifest = new File(basedir, 'src/main/AndroidManifest.xml')
def cmd = [aapt, 'package', '-f', '-m', '--non-constant-id', '--auto-add-overlay',
           '-M', manifest.path, '-I', frameworkRes, '-J', genR.path, '-F', apk.path]
def appRes = new File(basedir, 'src/main/res')
([appRes] + resDirs).each { cmd += ['-S', it.path] }
def assets = new File(basedir, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
def rTxtDir = new File(target, 'r-txt'); rTxtDir.mkdirs()
cmd += ['--output-text-symbols', rTxtDir.path]
log.info("aapt: app res + ${resDirs.size()} library res dirs")
run(cmd)

// Library R classes, as the Android Gradle plugin makes them: only the symbols of the library's own R.txt,
// with the values of the app's merged R.txt (non-final, so the AARs' code reads them at run time).
// (aapt --extra-packages would also work, but gives every package the full R: ~20 MB of Java to compile.)
def appSymbols = [:]
new File(rTxtDir, 'R.txt').eachLine { line ->
    def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m) appSymbols["${m[0][2]} ${m[0][3]}"] = [m[0][1], m[0][4]]
}
libRTxt.each { pkg, files ->
    def byType = new TreeMap<String, Set<String>>()
    files.each { f -> f.eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) /
        if (!m) return
        def (kind, type, name) = [m[0][1], m[0][2], m[0][3]]
        def v = appSymbols["$type $name"]
        if (v == null) { log.warn("$pkg: R.$type.$name not in the merged resources"); return }
        byType.computeIfAbsent(type) { new TreeSet<String>() } << "        public static ${v[0]} $name = ${v[1]};"
    } }
    def out = new File(genR, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.text = "package $pkg;\n\npublic final class R {\n" + byType.collect { type, lines ->
        "    public static final class $type {\n${lines.join('\n')}\n    }\n" }.join('') + "}\n"
}
log.info("R classes for ${libRTxt.size()} library packages: ${libRTxt.keySet().join(', ')}")
// BuildConfig, as the Android Gradle plugin writes it
def bc = new File(genR, appPkg.replace('.', '/') + '/BuildConfig.java')
bc.text = "package $appPkg;\n\npublic final class BuildConfig {\n    public static final String APPLICATION_ID = \"$appPkg\";\n}\n"
project.addCompileSourceRoot(genR.path)
project.addCompileSourceRoot(new File(basedir, 'stubs').path)

// ---- 3. Robolectric test config ----
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_resource_apk'] = apk.absolutePath
props['android_merged_manifest'] = manifest.absolutePath
props['android_merged_assets'] = assets.absolutePath
props['android_custom_package'] = appPkg
cfg.withWriter { props.store(it, 'generated by build-support/android.groovy') }

// ---- 4. Kotlin Android Extensions: undo the com.intellij relocation of the Gradle (embeddable) build ----
def kaeIn  = new File(target, 'kae/kotlin-android-extensions.jar')
def kaeOut = new File(project.properties['kae.plugin.jar'])
if (!kaeOut.exists() || kaeOut.lastModified() < kaeIn.lastModified()) {
    def rules = new File(target, 'kae/rules.txt')
    rules.text = 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1\n'
    org.pantsbuild.jarjar.Main.main(['process', rules.path, kaeIn.path, kaeOut.path] as String[])
}
