// Writes src/main/assets/e/e63.dat ... e67.dat (1900-2049) in the layout Draw2D reads
// (loadYearBlock, dayIndex, dayOfYear, computeAspects). Run: npm ci && npm run make
import { mkdirSync, writeFileSync } from 'node:fs';
import { Body, Ecliptic, EclipticGeoMoon, GeoVector, MakeTime, SunPosition } from 'astronomy-engine';

const out = new URL('../../src/main/assets/e/', import.meta.url);
const months = [31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31];
const yearDays = y => (y % 4 === 0 ? 366 : 365); // the app counts 1900 as a leap year

// Port of Draw2D.dayOfYear: 1-based day count from 1 January of the 30-year block; d may pass the month end.
function dayOfYear(y, m, d) {
	let n = d;
	for (let i = Math.trunc((y - 10) / 30) * 30 + 10; i < y; i++) n += yearDays(i);
	for (let i = 1; i < m; i++) n += i === 2 && yearDays(y) === 366 ? 29 : months[i - 1];
	return n;
}

const geo = (body, t) => Ecliptic(GeoVector(body, t, true)).elon; // apparent, true ecliptic of date
const poly = (T, c) => c.reduce((s, k, i) => s + k * T ** i, 0);

// One record for the UT day starting at ms: slot layout as read by Draw2D.computeAspects.
function record(ms, size) {
	const at = h => MakeTime(new Date(ms + h * 3600000));
	const t = at(0), T = t.tt / 36525;
	const v = [SunPosition(t).elon,
		...[0, 3, 6, 9, 12, 15, 18, 21].map(h => EclipticGeoMoon(at(h)).lon),
		...[0, 6, 12, 18].map(h => geo(Body.Mercury, at(h))),
		...[0, 12].map(h => geo(Body.Venus, at(h))),
		...[Body.Mars, Body.Jupiter, Body.Saturn].map(b => geo(b, t))];
	if (size === 25) {
		v.push(...[Body.Uranus, Body.Neptune, Body.Pluto].map(b => geo(b, t)),
			poly(T, [125.04452, -1934.136261, 0.0020708, 1 / 450000]) + 180, // mean node, stored + 180
			poly(T, [83.3532465, 4069.0137287, -0.01032, -1 / 80053, 1 / 18999000]) + 180, // mean apogee (Lilith)
			0, 0); // Proserpina, Chiron: not available
	}
	return v.map(x => Math.round((((x % 360) + 360) % 360) * 1e5) % 36000000);
}

mkdirSync(out, { recursive: true });
for (let c = 63; c <= 67; c++) {
	const y0 = c * 30 + 10, y1 = y0 + 29, size = y0 < 1990 ? 18 : 25;
	const buf = Buffer.alloc((dayOfYear(y1, 12, 32) + 1) * size * 4);
	let prev = null;
	// Each date goes to its own index and to the index the app reads as "previous date + 1"
	// (they differ only at the phantom 29 Feb 1900 and one day past the block end).
	for (let ms = Date.UTC(y0, 0, 1); ms <= Date.UTC(y1 + 1, 0, 1); ms += 86400000) {
		const d = new Date(ms), ymd = [d.getUTCFullYear(), d.getUTCMonth() + 1, d.getUTCDate()];
		const rec = record(ms, size), at = [];
		if (ymd[0] <= y1) at.push(dayOfYear(...ymd));
		if (prev) at.push(dayOfYear(prev[0], prev[1], prev[2] + 1));
		for (const k of at) rec.forEach((x, i) => buf.writeInt32BE(x, (k * size + i) * 4));
		prev = ymd;
	}
	writeFileSync(new URL(`e${c}.dat`, out), buf);
	console.log(`e${c}.dat ${y0}-${y1}: ${buf.length} bytes`);
}
