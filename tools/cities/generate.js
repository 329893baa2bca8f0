// Writes the city search assets read by CityLookupThread and the zone files read by
// BinaryTimeZone. Run: npm install && node generate.js (needs Debian's tzdata in /usr/share/zoneinfo).
// Coordinates, populations, countries and zones come from city-timezones; Russian names and the
// Taktser row (not in the package) are written here by hand.
const fs = require('fs');
const path = require('path');
const map = require('city-timezones').cityMapping;

const RECORDS = 138606; // CityLookupThread scans exactly this many records
const assets = path.join(__dirname, '..', '..', 'src', 'main', 'assets');
const presetZones = ['Europe/London', 'Europe/Moscow', 'America/New_York', 'Asia/Shanghai', 'Asia/Tokyo', 'Asia/Kolkata', 'America/Mexico_City'];

// [city_ascii, iso2, Russian name]
const picks = [
	['London', 'GB', 'Лондон'], ['Moscow', 'RU', 'Москва'], ['New York', 'US', 'Нью-Йорк'],
	['Beijing', 'CN', 'Пекин'], ['Tokyo', 'JP', 'Токио'], ['Delhi', 'IN', 'Дели'],
	['Mexico City', 'MX', 'Мехико'], ['Rosario', 'AR', 'Росарио'], ['Louisville', 'US', 'Луисвилл'],
	['Saginaw', 'US', 'Сагино'], ['Seattle', 'US', 'Сиэтл'], ['Los Angeles', 'US', 'Лос-Анджелес'],
	['St. Petersburg', 'RU', 'Санкт-Петербург'], ['Sydney', 'AU', 'Сидней'],
	['San Martin', 'AR', 'Сан-Мартин'], ['San Nicolas', 'AR', 'Сан-Николас'], ['San Francisco', 'AR', 'Сан-Франсиско'],
	['San Lorenzo', 'AR', 'Сан-Лоренсо'], ['San Antonio Oeste', 'AR', 'Сан-Антонио-Оэсте'], ['San Pedro', 'AR', 'Сан-Педро'],
	['Libertador General San Martin', 'AR', 'Либертадор-Хенераль-Сан-Мартин'],
	['San Antonio de los Cobres', 'AR', 'Сан-Антонио-де-лос-Кобрес'], ['San Justo', 'AR', 'Сан-Хусто'],
	['San Luis', 'AR', 'Сан-Луис'], ['San Salvador de Jujuy', 'AR', 'Сан-Сальвадор-де-Хухуй'],
	['San Ramon de la Nueva Oran', 'AR', 'Сан-Рамон-де-ла-Нуэва-Оран'], ['San Rafael', 'AR', 'Сан-Рафаэль'],
	['Santiago del Estero', 'AR', 'Сантьяго-дель-Эстеро'], ['San Juan', 'AR', 'Сан-Хуан'], ['Santa Rosa', 'AR', 'Санта-Роса'],
	['San Carlos de Bariloche', 'AR', 'Сан-Карлос-де-Барилоче'], ['San Miguel de Tucuman', 'AR', 'Сан-Мигель-де-Тукуман'],
	['Santa Fe', 'AR', 'Санта-Фе'], ['San Juan del Rio', 'MX', 'Сан-Хуан-дель-Рио'],
	['San Cristobal de Las Casas', 'MX', 'Сан-Кристобаль-де-лас-Касас'], ['Santiago Tuxtla', 'MX', 'Сантьяго-Тустла'],
	['San Luis Potosi', 'MX', 'Сан-Луис-Потоси'], ['San Mateo', 'US', 'Сан-Матео'], ['San Marcos', 'US', 'Сан-Маркос'],
	['San Luis Obispo', 'US', 'Сан-Луис-Обиспо'], ['Santa Rosa', 'US', 'Санта-Роза'], ['Santa Maria', 'US', 'Санта-Мария'],
	['San Angelo', 'US', 'Сан-Анджело'], ['Santa Cruz', 'US', 'Санта-Крус'], ['San Bernardino', 'US', 'Сан-Бернардино'],
	['Santa Barbara', 'US', 'Санта-Барбара'], ['San Jose', 'US', 'Сан-Хосе'], ['San Antonio', 'US', 'Сан-Антонио'],
	['San Diego', 'US', 'Сан-Диего'], ['San Francisco', 'US', 'Сан-Франциско'],
];
const rows = picks.map(([name, iso2, ru]) => {
	const r = map.filter(c => c.city_ascii === name && c.iso2 === iso2);
	if (r.length !== 1) throw new Error(name + ' ' + iso2 + ': ' + r.length + ' rows');
	return Object.assign({ ru }, r[0]);
});
// Taktser (Hongya), Qinghai: 36°32'N 101°12'E, a village
rows.push({ city: 'Taktser', city_ascii: 'Taktser', ru: 'Такцер', lat: 36.53333, lng: 101.2, pop: 0, iso2: 'CN', country: 'China', timezone: 'Asia/Shanghai' });

// as CityLookupThread normalizes the typed text
const norm = s => s.toUpperCase().trim().replace(/[~\-=]/g, ' ').replace(/[’"]/g, '\'');
const countries = [], zones = presetZones.slice(), lines = [];
const c2 = Buffer.alloc(RECORDS * 13); // records after the real ones stay zero
rows.forEach((r, i) => {
	const names = [norm(r.city)];
	if (norm(r.city_ascii) !== names[0]) names.push(norm(r.city_ascii));
	names.push(norm(r.ru));
	lines.push(names.join('|'));
	const country = r.iso2 + '|' + r.country;
	if (!countries.includes(country)) countries.push(country);
	if (!zones.includes(r.timezone)) zones.push(r.timezone);
	const o = i * 13;
	c2.writeInt32BE(Math.round(r.lat * 100000), o);
	c2.writeInt32BE(Math.round(r.lng * 100000), o + 4);
	c2.writeInt16BE(zones.indexOf(r.timezone) - 16383, o + 8);
	c2.writeInt16BE(Math.round(r.pop / 1000) - 16383, o + 10);
	c2.writeInt8(countries.indexOf(country) - 127, o + 12);
});
while (lines.length < RECORDS) lines.push('');

fs.mkdirSync(path.join(assets, 'e'), { recursive: true });
fs.writeFileSync(path.join(assets, 'e', 'c1.dat'), lines.join('\n') + '\n');
fs.writeFileSync(path.join(assets, 'e', 'c2.dat'), c2);
fs.writeFileSync(path.join(assets, 'e', 'c3.dat'), countries.join('\n') + '\n');
fs.writeFileSync(path.join(assets, 'e', 'c4.dat'), zones.join('\n') + '\n');
for (const z of zones) {
	const to = path.join(assets, 'zoneinfo', z);
	fs.mkdirSync(path.dirname(to), { recursive: true });
	fs.copyFileSync(path.join('/usr/share/zoneinfo', z), to);
}
console.log(rows.length + ' cities, ' + countries.length + ' countries, ' + zones.length + ' zones');
