#!/usr/bin/env python3
"""Android part of the Maven build: unpacks the AAR dependencies, compiles the app's and the
libraries' resources with Debian's aapt, writes an R class for the app and for each library
package, and writes the class paths that the Kotlin compiler and surefire take.

Usage: python3 build/android.py <gen dir>   (run by Maven in generate-sources)
"""
import glob, os, re, shutil, subprocess, sys, zipfile

GEN = os.path.abspath(sys.argv[1])
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'app.vallelia.android'


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit('failed: %s\n%s%s' % (' '.join(cmd), result.stdout, result.stderr))
    return result.stdout


def unpack(scope):
    """Unzips each AAR of a scope once; returns [(name, folder)]."""
    out = []
    for aar in sorted(glob.glob('%s/aar/%s/*.aar' % (GEN, scope))):
        name = os.path.basename(aar)[:-4]
        folder = '%s/unpacked/%s' % (GEN, name)
        if not os.path.isdir(folder):
            zipfile.ZipFile(aar).extractall(folder)
        out.append((name, folder))
    return out


def fix_values(text):
    """Rewrites what Debian's aapt (Android 10) rejects in newer library value files."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def styleable(match):
        seen, lines = set(), []
        for line in match.group(0).split('\n'):
            attr = re.search(r'<attr [^>]*name="([^"]+)"', line)
            if attr:
                if attr.group(1) in seen and line.strip().endswith('/>'):
                    continue
                seen.add(attr.group(1))
                if attr.group(1).startswith('android:'):
                    line = re.sub(r'\s+format="[^"]*"', '', line)
            lines.append(line)
        return '\n'.join(lines)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


def copy_res(name, src, macros):
    dest = '%s/res/%s' % (GEN, name)
    shutil.rmtree(dest, ignore_errors=True)
    for path in glob.glob(src + '/**/*', recursive=True):
        if os.path.isdir(path):
            continue
        target = dest + path[len(src):]
        os.makedirs(os.path.dirname(target), exist_ok=True)
        if not path.endswith('.xml'):
            shutil.copy(path, target)
            continue
        text = open(path, encoding='utf-8').read()
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        if '/values' in target:
            text = fix_values(text)
        elif '/layout' in target:
            text = text.replace('"@id/', '"@+id/')
        open(target, 'w', encoding='utf-8').write(text)
    return dest


def android_stub(res_dirs, jars):
    """A stub 'android' package with the framework names newer than API 29 that the libraries
    use, under their real ids (read from android-all), given to aapt as a second -I."""
    known = set(re.findall(r'android:(\w+)/([\w.]+):', run('aapt', 'dump', 'resources', FRAMEWORK)))
    android_all = next(j for j in jars if 'android-all' in j)
    ids = {}
    for kind in ('attr', 'color', 'dimen', 'style', 'string', 'integer', 'bool'):
        for name, value in re.findall(r'int (\w+) = (-?\d+);',
                                      run('javap', '-constants', '-cp', android_all, 'android.R$' + kind)):
            ids[(kind, name.replace('_', '.') if kind == 'style' else name)] = int(value) & 0xffffffff
    used = set()
    for folder in res_dirs:
        for path in glob.glob(folder + '/**/*.xml', recursive=True):
            text = open(path, encoding='utf-8').read()
            used.update(('attr', n) for n in re.findall(r'(?:android:|\?android:attr/|\?android:)(\w+)', text))
            used.update(re.findall(r'@android:(\w+)/([\w.]+)', text))
    missing = sorted(k for k in used if k not in known and k in ids)
    values = ['<resources>']
    for kind, name in missing:
        if kind == 'attr':
            values.append('<attr name="%s"/>' % name)
        elif kind == 'color':
            values.append('<color name="%s">#000000</color>' % name)
        else:
            values.append('<item type="%s" name="%s">0</item>' % (kind, name))
        values.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[(kind, name)]))
    values.append('</resources>')
    stub = GEN + '/android-stub'
    shutil.rmtree(stub, ignore_errors=True)
    os.makedirs(stub + '/res/values')
    open(stub + '/res/values/values.xml', 'w').write('\n'.join(values))
    open(stub + '/AndroidManifest.xml', 'w').write('<manifest package="android"/>')
    run('aapt', 'package', '-f', '-x', '-M', stub + '/AndroidManifest.xml', '-S', stub + '/res',
        '-I', FRAMEWORK, '-F', stub + '/android-stub.apk')
    return stub + '/android-stub.apk'


def symbols(path):
    """R.txt lines by (kind, name)."""
    out = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return out


def write_r(package, keys, table, gen):
    lines = ['package %s;' % package, 'public final class R {']
    for kind in sorted({k for k, _ in keys}):
        lines.append('  public static final class %s {' % kind)
        for key in sorted(k for k in keys if k[0] == kind):
            if key not in table:
                continue
            java_type, value = table[key]
            lines.append('    public static final %s %s = %s;' % (java_type, key[1], value))
        lines.append('  }')
    lines.append('}')
    folder = '%s/%s' % (gen, package.replace('.', '/'))
    os.makedirs(folder, exist_ok=True)
    open(folder + '/R.java', 'w').write('\n'.join(lines) + '\n')


def main():
    jars = {scope: [j for j in open('%s/jars-%s.txt' % (GEN, scope)).read().strip().split(os.pathsep) if j]
            for scope in ('main', 'test')}
    libraries = {'main': unpack('main')}
    libraries['test'] = [lib for lib in unpack('test') if lib not in libraries['main']]
    all_libs = libraries['main'] + libraries['test']
    macros = {}
    for _, folder in all_libs:
        for path in glob.glob(folder + '/res/values*/*.xml'):
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()))
    res_dirs = [copy_res(name, folder + '/res', macros) for name, folder in all_libs if glob.glob(folder + '/res/*/*')]
    stub = android_stub(res_dirs, jars['main'])

    manifest = ROOT + '/src/main/AndroidManifest.xml'
    r_src, r_classes = GEN + '/r-src', GEN + '/r-classes'
    for folder in (r_src, r_classes):
        shutil.rmtree(folder, ignore_errors=True)
        os.makedirs(folder)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-0', 'arsc', '-M', manifest,
           '-S', ROOT + '/src/main/res']
    for folder in res_dirs:
        cmd += ['-S', folder]
    cmd += ['-I', FRAMEWORK, '-I', stub, '-J', r_src, '--output-text-symbols', GEN,
            '-F', GEN + '/resources.ap_']
    run(*cmd)

    table = symbols(GEN + '/R.txt')
    for name, folder in all_libs:
        r_txt = folder + '/R.txt'
        manifest_text = open(folder + '/AndroidManifest.xml', encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest_text).group(1)
        if os.path.exists(r_txt) and os.path.getsize(r_txt) and package != PACKAGE:
            write_r(package, symbols(r_txt).keys(), table, r_src)
    run('javac', '-nowarn', '-d', r_classes, *glob.glob(r_src + '/**/R.java', recursive=True))

    config = GEN + '/test-config/com/android/tools'
    os.makedirs(config, exist_ok=True)
    os.makedirs(GEN + '/assets', exist_ok=True)
    open(config + '/test_config.properties', 'w').write(
        'android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s\n'
        'android_merged_assets=%s/assets\nandroid_custom_package=%s\n' % (GEN, manifest, GEN, PACKAGE))

    def lib_jars(scope):
        return [j for _, folder in libraries[scope]
                for j in [folder + '/classes.jar'] + sorted(glob.glob(folder + '/libs/*.jar')) if os.path.exists(j)]
    classes = os.path.dirname(GEN) + '/classes'
    main_cp = [r_classes] + lib_jars('main') + jars['main']
    test_cp = [classes, r_classes] + lib_jars('main') + lib_jars('test') + jars['test']
    extra = [r_classes, GEN + '/test-config'] + lib_jars('main') + lib_jars('test')
    open(GEN + '/classpath.properties', 'w').write(
        'cp.main=%s\ncp.test=%s\ncp.extra=%s\n' % (os.pathsep.join(main_cp), os.pathsep.join(test_cp), ','.join(extra)))


main()
