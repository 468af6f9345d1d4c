// The gaps command (mvn -Pgaps generate-sources, see README): compiles every source file under src/main/java and
// stubs/, the excluded ones too, against the build's class path (kotlinc, then javac with Kotlin's output), and
// prints the errors left per file and a count per folder. The full list goes to target/gaps/errors.txt.
import javax.tools.*
import org.jetbrains.kotlin.cli.jvm.K2JVMCompiler
import org.jetbrains.kotlin.cli.common.messages.MessageRenderer

def base = project.basedir
def work = new File(project.build.directory, 'gaps')
work.deleteDir()
def ktOut = new File(work, 'kotlin'); ktOut.mkdirs()
def javaOut = new File(work, 'java'); javaOut.mkdirs()
def genR = new File(project.properties['generated.r'])
def roots = ['src/main/java', 'stubs'].collect { new File(base, it) }.findAll { it.exists() }
def javaFiles = [], ktFiles = []
(roots + [genR]).each { r ->
    r.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (f.name.endsWith('.java')) javaFiles << f
        else if (f.name.endsWith('.kt')) ktFiles << f
    }
}
def cp = project.compileClasspathElements.findAll { new File(it).exists() }
def rel = { String path ->
    def p = new File(path).absoluteFile.toPath()
    p.startsWith(base.toPath()) ? base.toPath().relativize(p).toString() : path
}
def errors = [] // [file, line, message]

// Kotlin: the .kt files, with the Java roots given for resolution
def kv = project.properties['kotlin.version']
def serializationJar = "${session.settings.localRepository}/org/jetbrains/kotlin/kotlin-serialization-compiler-plugin-embeddable/${kv}/kotlin-serialization-compiler-plugin-embeddable-${kv}.jar"
// kotlinc writes no class when any file fails: after the first round (whose errors are reported), the failing
// .kt files are dropped for a few more rounds, so that javac sees the Kotlin classes that do compile
def runKotlin = { List<File> kts ->
    ktOut.deleteDir(); ktOut.mkdirs()
    def ktArgs = ['-d', ktOut.path, '-classpath', cp.join(File.pathSeparator), '-no-stdlib', '-no-reflect',
                  '-jvm-target', '17', '-nowarn', '-Xjvm-default=all-compatibility', '-Xnullability-annotations=@android.annotation:ignore', '-Xplugin=' + serializationJar] +
                 (roots + [genR]).collect { '-Xjava-source-roots=' + it.path } + kts.collect { it.path }
    def buf = new ByteArrayOutputStream()
    new K2JVMCompiler().exec(new PrintStream(buf, true, 'UTF-8'), MessageRenderer.PLAIN_FULL_PATHS, ktArgs as String[])
    def found = []
    buf.toString('UTF-8').eachLine { l ->
        def m = (l =~ /^(\/[^:]+\.(?:kt|java)):(\d+):\d+: error: (.*)$/)
        if (m.find()) found << [rel(m.group(1)), m.group(2) as int, 'kotlinc: ' + m.group(3), m.group(1)]
        else if (l.startsWith('error:')) found << ['(kotlinc)', 0, l, null]
    }
    found
}
def ktErrs = runKotlin(ktFiles)
ktErrs.each { errors << it.take(3) }
def kept = new ArrayList(ktFiles)
for (int round = 0; round < 8 && ktErrs && kept; round++) {
    def bad = ktErrs.collect { it[3] }.findAll { it }.collect { new File(it).canonicalPath } as Set
    if (!bad) break
    kept = kept.findAll { !bad.contains(it.canonicalPath) }
    ktErrs = runKotlin(kept)
}
if (ktErrs) { ktOut.deleteDir(); ktOut.mkdirs() }
println "[gaps] Kotlin classes javac sees: ${ktErrs ? 0 : kept.size()} of ${ktFiles.size()} files"

// Java: every .java file, with Kotlin's output on the class path
def javac = ToolProvider.getSystemJavaCompiler()
def diags = new DiagnosticCollector<JavaFileObject>()
def fm = javac.getStandardFileManager(diags, null, null)
def opts = ['-d', javaOut.path, '-cp', (cp + [ktOut.path]).join(File.pathSeparator), '--release', '17', '-proc:none',
            '-nowarn', '-implicit:none', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8']
javac.getTask(null, fm, diags, opts, null, fm.getJavaFileObjectsFromFiles(javaFiles)).call()
diags.diagnostics.findAll { it.kind == Diagnostic.Kind.ERROR }.each { d ->
    def src = d.source ? rel(d.source.toUri().path) : '(javac)'
    errors << [src, d.lineNumber as int, 'javac: ' + d.getMessage(Locale.ROOT).readLines().collect { it.trim() }.join(' | ')]
}

// report
def report = new StringBuilder()
def byFile = errors.groupBy { it[0] }.sort { it.key }
byFile.each { f, es ->
    report << "${f}: ${es.size()} error(s)\n"
    es.sort { it[1] }.each { report << "    ${it[1]}: ${it[2]}\n" }
}
new File(work, 'errors.txt').text = report.toString()
def folder = { String f -> f.contains('/') ? f.substring(0, f.lastIndexOf('/')) : f }
println '== errors per file (first error shown; all in target/gaps/errors.txt) =='
def excluded = [] as Set
def exFile = new File(base, 'excluded-sources.txt')
if (exFile.exists()) exFile.eachLine { l -> l = l.trim(); if (l && !l.startsWith('#')) excluded << l }
byFile.each { f, es -> println "${es.size().toString().padLeft(5)}  ${f}${excluded.contains(f) ? ' (excluded)' : ''}  | ${es.sort { it[1] }[0][2].take(140)}" }
println '== errors and files with errors per folder =='
byFile.groupBy { folder(it.key) }.sort { it.key }.each { d, m ->
    println "${m.values().sum { it.size() }.toString().padLeft(6)} errors in ${m.size().toString().padLeft(4)} files  ${d}"
}
def all = javaFiles.size() + ktFiles.size()
def only = System.getProperty('gaps.only')
if (only) {
    // -Dgaps.only=folder[,folder]: also list, for those folders, every error line
    def wanted = only.split(',').collect { it.trim() }
    println "== every error under ${only} =="
    byFile.findAll { f, es -> wanted.any { w -> f.contains(w) } }.each { f, es ->
        println f
        es.sort { it[1] }.each { println "    ${it[1]}: ${it[2]}" }
    }
}
println "== total: ${errors.size()} errors in ${byFile.size()} of ${all} files =="
def inBuild = byFile.findAll { f, es -> !excluded.contains(f) }
println "== of which in files not listed in excluded-sources.txt: ${inBuild.values().sum { it.size() } ?: 0} errors in ${inBuild.size()} files =="
if (notice.exists()) println notice.text
