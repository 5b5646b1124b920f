#!/usr/bin/env python3
"""Build step: puts the AARs' classes on the classpath and compiles the app's and the AARs'
resources with Debian's aapt (v1) into the package Robolectric loads, writing R for every package.
aapt v1 rejects parts of the AARs' compiled res: a copy of each is adapted first (see BUILD.md)."""
import glob, os, re, shutil, subprocess, zipfile

target = 'target'
res_dirs, packages = [], ['us.zoom.prism']
for aar in sorted(glob.glob(target + '/aar/*.aar')):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, 'aar-res', name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        if 'classes.jar' in z.namelist():
            z.extract('classes.jar', out)
            with zipfile.ZipFile(os.path.join(out, 'classes.jar')) as jar:
                jar.extractall(target + '/classes')
        manifest = z.read('AndroidManifest.xml').decode()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        entries = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')]
        if not entries:
            continue
        for e in entries:
            folder = e.split('/')[1]
            api = re.search(r'-v(\d+)', folder)
            if api and int(api.group(1)) >= 30:
                continue
            z.extract(e, out)
    res_dirs.append(os.path.join(out, 'res'))

macro_re = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')
for res in res_dirs:
    files = glob.glob(res + '/*/*.xml')
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = {}
    for t in texts.values():
        macros.update(dict(macro_re.findall(t)))
    for f, t in texts.items():
        t = macro_re.sub('', t)
        for _ in range(5):
            t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', t)
        t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', t)
        t = t.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
        if '/layout' in f:
            t = t.replace('"@id/', '"@+id/')
        open(f, 'w', encoding='utf-8').write(t)

gen = target + '/generated-sources/r'
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
       '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
for res in res_dirs:
    cmd += ['-S', res]
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen,
        '--extra-packages', ':'.join(sorted(set(packages))), '-F', target + '/resources.ap_']
subprocess.run(cmd, check=True)
