// Runs at generate-sources (gmavenplus). Three steps, each on a fresh clone with no hand step:
// 1. the source set: src/main/java and stubs/, less the files excluded-sources.txt lists, into target/filtered-sources;
// 2. each resolved AAR: its classes.jar and libs/*.jar onto the class path (target/classes, or target/test-classes
//    for test scope), its res/ patched for Debian's aapt (API 29 framework-res.apk);
// 3. aapt over the app's res and the AARs' res: com.talvolia.R and each library's R class, and the resource
//    package (manifest, resources, assets) that Robolectric reads through test_config.properties.
import java.nio.file.*
import java.util.zip.*

def base = project.basedir
def target = new File(project.build.directory)
def log = { msg -> println "[prepare] " + msg }

// ---- 1. sources -------------------------------------------------------------------------------------------
def excluded = [] as Set
def exFile = new File(base, 'excluded-sources.txt')
if (exFile.exists()) exFile.eachLine { l -> l = l.trim(); if (l && !l.startsWith('#')) excluded << l }
def out = new File(project.properties['filtered.sources'])
def wanted = [:]
['src/main/java', 'stubs'].each { root ->
    def r = new File(base, root)
    if (!r.exists()) return
    r.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
        def rel = base.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if (excluded.contains(rel)) return
        wanted[r.toPath().relativize(f.toPath()).toString()] = f
    }
}
out.mkdirs()
out.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!wanted.containsKey(out.toPath().relativize(f.toPath()).toString())) f.delete()
}
wanted.each { rel, f ->
    def dst = new File(out, rel)
    if (!dst.exists() || dst.lastModified() != f.lastModified() || dst.length() != f.length()) {
        dst.parentFile.mkdirs()
        Files.copy(f.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
    }
}
log "${wanted.size()} source files in the build, ${excluded.size()} excluded"

// ---- 2. AARs ----------------------------------------------------------------------------------------------
def aarRoot = new File(target, 'aar')
def resDirs = []
def packages = [] as LinkedHashSet

def unzipJar = { InputStream jarIn, File dest ->
    def zin = new ZipInputStream(jarIn)
    def e
    while ((e = zin.nextEntry) != null) {
        def n = e.name
        if (e.directory || n == 'module-info.class' || n.startsWith('META-INF/versions/')) continue
        if (n.startsWith('META-INF/') && !(n.endsWith('.kotlin_module') || n.startsWith('META-INF/services/'))) continue
        def f = new File(dest, n)
        f.parentFile.mkdirs()
        f.withOutputStream { it << zin }
    }
}

// aapt (Debian, API 29) can't read some newer resource forms: rewrite them to forms it reads
def patchRes = { File res ->
    res.listFiles()?.each { d ->
        def m = (d.name =~ /-v(\d+)/)
        if (m.find() && (m.group(1) as int) >= 31) { d.deleteDir(); return }
    }
    def macros = [:]
    res.listFiles()?.findAll { it.name.startsWith('values') }?.each { d ->
        d.listFiles()?.each { f ->
            def t = f.getText('UTF-8')
            (t =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { all, n, v -> macros[n] = v.trim() }
        }
    }
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.getText('UTF-8')
        def o = t
        if (f.parentFile.name.startsWith('values')) {
            t = t.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>\s*/, '')
            t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
            t = t.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
            t = t.replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
            t = t.replaceAll(/<font name="([^"]+)">([^<]*)<\/font>/, '<item type="font" name="$1">$2</item>')
            t = t.replaceAll(/<attr name="android:lStar"\s*\/>/, '<attr format="float" name="android_lStar"/>')
        }
        if (f.parentFile.name.startsWith('layout')) t = t.replace('"@id/', '"@+id/')
        t = t.replaceAll(/android:lStar="/, 'app_lStar_dropped="')
        t = t.replaceAll(/\s+app_lStar_dropped="[^"]*"/, '')
        if (t.contains('@macro/')) macros.each { n, v -> t = t.replace('@macro/' + n, v) }
        if (t != o) f.write(t, 'UTF-8')
    }
}

project.artifacts.findAll { it.type == 'aar' }.sort { it.groupId + ':' + it.artifactId }.each { a ->
    def key = "${a.groupId}_${a.artifactId}_${a.version}"
    def dir = new File(aarRoot, key)
    def dest = new File(a.scope == 'test' ? project.build.testOutputDirectory : project.build.outputDirectory)
    def done = new File(dir, '.done-2-' + dest.name)
    if (!done.exists()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { z ->
            z.entries().each { e ->
                if (e.directory) return
                if (e.name == 'classes.jar' || (e.name.startsWith('libs/') && e.name.endsWith('.jar'))) {
                    z.getInputStream(e).withCloseable { unzipJar(it, dest) }
                } else if (e.name.startsWith('res/') || e.name == 'AndroidManifest.xml' || e.name == 'R.txt') {
                    def f = new File(dir, e.name)
                    f.parentFile.mkdirs()
                    f.withOutputStream { it << z.getInputStream(e) }
                }
            }
        }
        def res = new File(dir, 'res')
        if (res.exists()) patchRes(res)
        done.text = 'ok'
    }
    def res = new File(dir, 'res')
    def manifest = new File(dir, 'AndroidManifest.xml')
    def hasRes = res.exists() && res.listFiles()?.any { it.directory && it.listFiles()?.length }
    def rtxt = new File(dir, 'R.txt')
    if (manifest.exists() && (hasRes || (rtxt.exists() && rtxt.length() > 0)) && a.scope != 'test') {
        def pkg = (manifest.text =~ /package="([^"]+)"/)
        if (pkg.find()) packages << pkg.group(1)
        if (hasRes) resDirs << res
    }
}

// ---- 3. aapt ----------------------------------------------------------------------------------------------
def framework = new File('/usr/share/android-framework-res/framework-res.apk')
def appManifest = new File(base, 'src/main/AndroidManifest.xml')
def genR = new File(project.properties['generated.r'])
def apk = new File(target, 'app-resources.apk')
if (!framework.exists()) throw new IllegalStateException('Debian aapt and android-framework-res are needed: apt-get install aapt android-framework-res')
genR.deleteDir(); genR.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', appManifest.path, '-I', framework.path, '-J', genR.path, '-F', apk.path]
def appRes = new File(base, 'src/main/res')
if (appRes.exists()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
packages.remove('com.talvolia')
if (packages) cmd += ['--extra-packages', packages.join(':')]
def p = cmd.execute()
def sout = new StringBuilder(), serr = new StringBuilder()
p.waitForProcessOutput(sout, serr)
if (p.exitValue() != 0) {
    System.err.println(serr)
    throw new IllegalStateException('aapt failed')
}
log "aapt: R for com.talvolia and ${packages.size()} libraries, ${resDirs.size()} library res folders"

def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_resource_apk=${apk.absolutePath}\n"
project.addCompileSourceRoot(genR.path)
